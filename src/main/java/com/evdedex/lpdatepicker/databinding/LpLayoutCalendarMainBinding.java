/*
 * Wraps the calendar main layout, a FrameLayout with no child views exposed by id, so the binding
 * offers only its root. Both inflate overloads route through bind, which checks for null and
 * casts.
 */
package com.evdedex.lpdatepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdedex.lpdatepicker.R;

public final class LpLayoutCalendarMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LpLayoutCalendarMainBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpLayoutCalendarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpLayoutCalendarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_layout_calendar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpLayoutCalendarMainBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null succeeds in Java; without it a binding
    // with a null root would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LpLayoutCalendarMainBinding((FrameLayout) rootView);
  }
}
