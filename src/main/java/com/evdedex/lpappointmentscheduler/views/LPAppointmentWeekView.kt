/*
 * A LinearLayout that hosts a ViewPager of week pages and reports which week and day are shown to
 * an AppointmentSchedulerViewModel as formatted date strings. initViews must run before anything
 * else, because it sets the lateinit fields that the scroll listener and onDateSelected read. It
 * passes itself to LPAppointmentWeekViewAdapter as the LPAppointmentWeekInterface, and day taps
 * arrive through the onDateSelected override. Week headers come from
 * lpAppointmentInfo.visibleWeeks, indexed by the pager position.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.adapters.LPAppointmentWeekViewAdapter
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog
import com.evdedex.lpappointmentscheduler.models.AppointmentSchedulerViewModel
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils

class LPAppointmentWeekView : LinearLayout, LPAppointmentWeekInterface {
    private val TAG = LPAppointmentWeekView::class.java.simpleName
    private lateinit var appointmentWeekViewAdapter: LPAppointmentWeekViewAdapter
    private lateinit var weekDaysViewPager: ViewPager
    private lateinit var viewModel: AppointmentSchedulerViewModel
    private lateinit var lpAppointmentInfo: LPAppointmentInfo
    /**
     * Read in the property initializer, after the View super constructor has made resources
     * available, so every constructor picks it up before initViews runs.
     */
    private val isRightToLeft: Boolean = resources.getBoolean(R.bool.lp_appointment_is_right_to_left)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Updates the week date in the view model while the week pager scrolls.
     */
    private fun setPageChangeListener() {
        weekDaysViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // ViewPager reports the first visible page as position while dragging, so the week
                // label follows the first day of that page and updates mid-swipe rather than only
                // when a page settles.
                val calendarDay = lpAppointmentInfo.visibleWeeks[position].days[0].calendarDay
                viewModel.setWeekDate(
                    AppointmentUtils.getDateText(
                        calendarDay,
                        context.resources.getString(R.string.lp_appointment_week_date_format),
                        context
                    )
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    fun initViews(
        context: Context,
        viewModel: AppointmentSchedulerViewModel,
        lpAppointmentInfo: LPAppointmentInfo?
    ) {
        // A null argument keeps any previously stored info; on a first call with null, reading
        // this.lpAppointmentInfo below throws because the lateinit field is still unset.
        lpAppointmentInfo?.let {
            this.lpAppointmentInfo = lpAppointmentInfo
        }
        this.viewModel = viewModel
        // attachToRoot is true, so the inflated views become children of this layout, which is why
        // findViewById on this view finds the pager.
        LayoutInflater.from(context)
            .inflate(R.layout.lp_appointment_week_days_container_layout, this, true)
        weekDaysViewPager = findViewById(R.id.weekDaysViewPager)!!
        if (isRightToLeft) {
            // Mirroring the pager horizontally makes swipes and page order run right to left
            // without changing the adapter's page order.
            weekDaysViewPager.rotationY = 180f
        }
        appointmentWeekViewAdapter =
            LPAppointmentWeekViewAdapter(context, this.lpAppointmentInfo, this)

        weekDaysViewPager.adapter = appointmentWeekViewAdapter
        // The listener is added after the adapter is attached; every call to initViews adds one
        // more listener.
        setPageChangeListener()
    }

    /**
     * The same day is formatted three ways, in header, week and available-date order, and passed
     * that way to the view model; the week format matches the one the scroll listener uses, so
     * both paths produce the same week label.
     */
    override fun onDateSelected(day: Day, dateView: LPAppointmentDateView) {
        viewModel.onDateSelected(
            AppointmentUtils.getDateText(
                day.calendarDay,
                context.resources.getString(R.string.lp_appointment_header_date_format),
                context
            ),
            AppointmentUtils.getDateText(
                day.calendarDay,
                context.resources.getString(R.string.lp_appointment_week_date_format),
                context
            ),
            AppointmentUtils.getDateText(
                day.calendarDay,
                context.resources.getString(R.string.lp_appointment_available_date_format),
                context
            )
        )
        // Logs only the header-format text of the selected day.
        LPAppointmentLog.i(TAG, "onDateSelected: " + AppointmentUtils.getDateText(day.calendarDay,
            context.resources.getString(R.string.lp_appointment_header_date_format), context))
    }
}
