/*
 * Binds the date picker screen layout, a ConstraintLayout root whose children include the range
 * calendar, month and year spinners, start and end date labels, a confirm button and two
 * guidelines. inflate builds the tree and bind looks up each child by id in a fixed order,
 * throwing on the first one absent. The resulting object holds final references, so callers read
 * views through fields rather than repeated findViewById calls.
 */
package com.evdedex.lpdatepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.evdedex.lpdatepicker.R;
import com.evdedex.lpdatepicker.calendar.views.LPDateRangeCalendarView;
import com.evdedex.lpdatepicker.ui.CustomButton;
import com.evdedex.lpdatepicker.ui.CustomTextView;

public final class ActivityDatePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomWrapper;

  @NonNull
  public final CustomButton btnConfirm;

  /**
   * calendar is typed as LPDateRangeCalendarView, so the layout must declare that class under the
   * calendar id or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LPDateRangeCalendarView calendar;

  @NonNull
  public final ConstraintLayout clMonth;

  @NonNull
  public final ConstraintLayout clYear;

  @NonNull
  public final ConstraintLayout datesWrapper;

  /**
   * divider and divider2 are kept as plain View, so nothing beyond View methods is assumed about
   * them.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  /**
   * guideline and verticalGuideline are Guideline instances, which ConstraintLayout treats as
   * zero-size anchors rather than drawn views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgMonthArrow;

  @NonNull
  public final ImageView imgYearArrow;

  /**
   * spMonth and spYear are bound as plain Spinners; no adapter or listener is set here, so the
   * binding carries no month or year state of its own.
   */
  @NonNull
  public final Spinner spMonth;

  @NonNull
  public final Spinner spYear;

  @NonNull
  public final CustomTextView tvEndDate;

  @NonNull
  public final CustomTextView tvEndDayOfWeek;

  @NonNull
  public final CustomTextView tvHeader;

  @NonNull
  public final CustomTextView tvStartDate;

  @NonNull
  public final CustomTextView tvStartDayOfWeek;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * The constructor is private so instances come only from bind, which has already checked every
   * argument against null.
   */
  private ActivityDatePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomWrapper, @NonNull CustomButton btnConfirm,
      @NonNull LPDateRangeCalendarView calendar, @NonNull ConstraintLayout clMonth,
      @NonNull ConstraintLayout clYear, @NonNull ConstraintLayout datesWrapper,
      @NonNull View divider, @NonNull View divider2, @NonNull Guideline guideline,
      @NonNull ImageView imgArrow, @NonNull ImageView imgClose, @NonNull ImageView imgMonthArrow,
      @NonNull ImageView imgYearArrow, @NonNull Spinner spMonth, @NonNull Spinner spYear,
      @NonNull CustomTextView tvEndDate, @NonNull CustomTextView tvEndDayOfWeek,
      @NonNull CustomTextView tvHeader, @NonNull CustomTextView tvStartDate,
      @NonNull CustomTextView tvStartDayOfWeek, @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.btnConfirm = btnConfirm;
    this.calendar = calendar;
    this.clMonth = clMonth;
    this.clYear = clYear;
    this.datesWrapper = datesWrapper;
    this.divider = divider;
    this.divider2 = divider2;
    this.guideline = guideline;
    this.imgArrow = imgArrow;
    this.imgClose = imgClose;
    this.imgMonthArrow = imgMonthArrow;
    this.imgYearArrow = imgYearArrow;
    this.spMonth = spMonth;
    this.spYear = spYear;
    this.tvEndDate = tvEndDate;
    this.tvEndDayOfWeek = tvEndDayOfWeek;
    this.tvHeader = tvHeader;
    this.tvStartDate = tvStartDate;
    this.tvStartDayOfWeek = tvStartDayOfWeek;
    this.verticalGuideline = verticalGuideline;
  }

  /**
   * getRoot returns the top-level ConstraintLayout, the same view bind received, narrowed from the
   * View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument inflate passes a null parent, so the root gets no parent layout parameters
   * and is not attached anywhere.
   */
  @NonNull
  public static ActivityDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout parameters but left unattached; attachToParent
    // true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step below assigns id before its lookup, so when a lookup returns null the break leaves
    // id holding that view's id for the message after the block.
    missingId: {
      // Lookups run in alphabetical order of field name; if both bottomWrapper and btnConfirm were
      // missing, only bottomWrapper would be reported, because the first null ends the search.
      id = R.id.bottomWrapper;
      ConstraintLayout bottomWrapper = rootView.findViewById(id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      CustomButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.calendar;
      LPDateRangeCalendarView calendar = rootView.findViewById(id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.clMonth;
      ConstraintLayout clMonth = rootView.findViewById(id);
      if (clMonth == null) {
        break missingId;
      }

      id = R.id.clYear;
      ConstraintLayout clYear = rootView.findViewById(id);
      if (clYear == null) {
        break missingId;
      }

      id = R.id.datesWrapper;
      ConstraintLayout datesWrapper = rootView.findViewById(id);
      if (datesWrapper == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgMonthArrow;
      ImageView imgMonthArrow = rootView.findViewById(id);
      if (imgMonthArrow == null) {
        break missingId;
      }

      id = R.id.imgYearArrow;
      ImageView imgYearArrow = rootView.findViewById(id);
      if (imgYearArrow == null) {
        break missingId;
      }

      id = R.id.spMonth;
      Spinner spMonth = rootView.findViewById(id);
      if (spMonth == null) {
        break missingId;
      }

      id = R.id.spYear;
      Spinner spYear = rootView.findViewById(id);
      if (spYear == null) {
        break missingId;
      }

      id = R.id.tvEndDate;
      CustomTextView tvEndDate = rootView.findViewById(id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tvEndDayOfWeek;
      CustomTextView tvEndDayOfWeek = rootView.findViewById(id);
      if (tvEndDayOfWeek == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      CustomTextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      CustomTextView tvStartDate = rootView.findViewById(id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tvStartDayOfWeek;
      CustomTextView tvStartDayOfWeek = rootView.findViewById(id);
      if (tvStartDayOfWeek == null) {
        break missingId;
      }

      id = R.id.verticalGuideline;
      Guideline verticalGuideline = rootView.findViewById(id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // Reaching here means all 21 child lookups succeeded; the cast of the root to
      // ConstraintLayout throws ClassCastException if the layout's root is another type.
      return new ActivityDatePickerBinding((ConstraintLayout) rootView, bottomWrapper, btnConfirm,
          calendar, clMonth, clYear, datesWrapper, divider, divider2, guideline, imgArrow, imgClose,
          imgMonthArrow, imgYearArrow, spMonth, spYear, tvEndDate, tvEndDayOfWeek, tvHeader,
          tvStartDate, tvStartDayOfWeek, verticalGuideline);
    }
    // The resource name makes the failure readable, for example naming id/spYear rather than a
    // bare integer when the year spinner is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
