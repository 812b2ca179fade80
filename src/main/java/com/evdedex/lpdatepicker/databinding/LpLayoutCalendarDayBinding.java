/*
 * Binds the calendar day layout, whose views are inflated straight into a caller-supplied parent,
 * so the binding's root is that parent rather than a new view. bind then finds the day-of-month
 * label and the strip view beneath it by id, throwing with the resource name of the first one
 * absent.
 */
package com.evdedex.lpdatepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evdedex.lpdatepicker.R;
import com.evdedex.lpdatepicker.ui.CustomTextView;

public final class LpLayoutCalendarDayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView dayOfMonthText;

  @NonNull
  public final View viewStrip;

  private LpLayoutCalendarDayBinding(@NonNull View rootView,
      @NonNull CustomTextView dayOfMonthText, @NonNull View viewStrip) {
    this.rootView = rootView;
    this.dayOfMonthText = dayOfMonthText;
    this.viewStrip = viewStrip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LpLayoutCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because the layout's content is added into it and the parent itself
    // becomes the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the content to parent, which is why bind is handed parent
    // instead of the inflate result.
    inflater.inflate(R.layout.lp_layout_calendar_day, parent);
    return bind(parent);
  }

  @NonNull
  public static LpLayoutCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dayOfMonthText;
      CustomTextView dayOfMonthText = rootView.findViewById(id);
      if (dayOfMonthText == null) {
        break missingId;
      }

      id = R.id.viewStrip;
      View viewStrip = rootView.findViewById(id);
      if (viewStrip == null) {
        break missingId;
      }

      return new LpLayoutCalendarDayBinding(rootView, dayOfMonthText, viewStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
