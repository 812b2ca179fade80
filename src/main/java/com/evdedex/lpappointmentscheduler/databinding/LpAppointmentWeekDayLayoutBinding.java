/*
 * Wraps the single-view week-day layout, whose root is a CustomTextView used directly as the
 * day-of-month label. The no-parent inflate delegates to the three-argument one, which inflates,
 * optionally attaches, and hands the root to bind.
 */
package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdedex.lpappointmentscheduler.R;
import com.evdedex.lpappointmentscheduler.views.CustomTextView;

public final class LpAppointmentWeekDayLayoutBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView dayOfMonthText;

  private LpAppointmentWeekDayLayoutBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView dayOfMonthText) {
    this.rootView = rootView;
    this.dayOfMonthText = dayOfMonthText;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAppointmentWeekDayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpAppointmentWeekDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView means a caller passing attachToParent true must
    // also pass a non-null parent.
    View root = inflater.inflate(R.layout.lp_appointment_week_day_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAppointmentWeekDayLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup occurs: the root is cast and stored as both fields, so a layout whose root is
    // not a CustomTextView fails here with ClassCastException.
    CustomTextView dayOfMonthText = (CustomTextView)rootView;

    return new LpAppointmentWeekDayLayoutBinding((CustomTextView) rootView, dayOfMonthText);
  }
}
