/*
 * Binds the week-days container layout, a LinearLayout root holding a ViewPager found by id.
 * inflate produces the view tree and bind resolves the pager; the returned object exposes the root
 * both through getRoot and as weekDaysContainer.
 */
package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evdedex.lpappointmentscheduler.R;

public final class LpAppointmentWeekDaysContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout weekDaysContainer;

  @NonNull
  public final ViewPager weekDaysViewPager;

  private LpAppointmentWeekDaysContainerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout weekDaysContainer, @NonNull ViewPager weekDaysViewPager) {
    this.rootView = rootView;
    this.weekDaysContainer = weekDaysContainer;
    this.weekDaysViewPager = weekDaysViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAppointmentWeekDaysContainerLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpAppointmentWeekDaysContainerLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters; attaching happens in the next step, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.lp_appointment_week_days_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAppointmentWeekDaysContainerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump past the constructor to the error path, with id
    // still naming the view that was not found.
    missingId: {
      LinearLayout weekDaysContainer = (LinearLayout)rootView;
      id = R.id.weekDaysViewPager;
      ViewPager weekDaysViewPager = rootView.findViewById(id);
      if (weekDaysViewPager == null) {
        break missingId;
      }

      return new LpAppointmentWeekDaysContainerLayoutBinding((LinearLayout) rootView,
          weekDaysContainer, weekDaysViewPager);
    }
    // getResourceName turns the numeric id into its resource name for the message, for example a
    // package-qualified entry ending in id/weekDaysViewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
