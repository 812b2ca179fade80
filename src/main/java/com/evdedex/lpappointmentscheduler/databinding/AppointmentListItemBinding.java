/*
 * Holds typed references to the four child views of one appointment row, so callers look each view
 * up once instead of on every bind. `inflate` builds the row from its layout resource, optionally
 * adds it to the given parent, and then passes the new root to `bind`. `bind` finds each child by
 * id, casts it and stores it in a final field. `getRoot` returns the row's top-level view, so an
 * adapter or parent can attach or recycle it.
 */
package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evdedex.lpappointmentscheduler.R;

/**
 * Binds one appointment slot row (appointment_list_item): image, title, description and time.
 */
public final class AppointmentListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appointmentImage;

  @NonNull
  public final TextView appointmentTitle;

  @NonNull
  public final TextView appointmentDescription;

  @NonNull
  public final TextView appointmentTime;

  private AppointmentListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appointmentImage, @NonNull TextView appointmentTitle,
      @NonNull TextView appointmentDescription, @NonNull TextView appointmentTime) {
    this.rootView = rootView;
    this.appointmentImage = appointmentImage;
    this.appointmentTitle = appointmentTitle;
    this.appointmentDescription = appointmentDescription;
    this.appointmentTime = appointmentTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppointmentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes `inflate` return the row itself rather than the
    // parent. `bind` therefore receives the `ConstraintLayout` root. Attaching, when requested, is
    // done separately on the next lines.
    View root = inflater.inflate(R.layout.appointment_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppointmentListItemBinding bind(@NonNull View rootView) {
    // The casts depend on the layout having a `ConstraintLayout` root, an `ImageView` with
    // `appointmentImage`, and `TextView`s with the other three ids. If the layout declares a
    // different view type for any of them, this line throws `ClassCastException`.
    return new AppointmentListItemBinding((ConstraintLayout) rootView,
        (ImageView) rootView.findViewById(R.id.appointmentImage),
        (TextView) rootView.findViewById(R.id.appointmentTitle),
        (TextView) rootView.findViewById(R.id.appointmentDescription),
        (TextView) rootView.findViewById(R.id.appointmentTime));
  }
}
