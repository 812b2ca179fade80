/*
 * Shows each visible week as one ViewPager page whose day cells come from the week's days:
 * inactive days are disabled and active days are clickable. Clicks and automatic selections all go
 * through onDateClicked, which moves the single highlighted cell, remembers it in
 * currentSelectedDay and reports the day to the week interface. The first active day of page 0 is
 * selected automatically, but only the first time that page is built.
 */
package com.evdedex.lpappointmentscheduler.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.databinding.LpAppointmentCalendarWeekLayoutBinding
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.views.LPAppointmentDateView
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekInterface

internal class LPAppointmentWeekViewAdapter(private val context: Context,
                                            private val lpAppointmentInfo: LPAppointmentInfo?,
                                            private val lpAppointmentWeekInterface: LPAppointmentWeekInterface):
    PagerAdapter(){

    /**
     * Read once at construction from resources, so the direction in effect when the adapter is
     * created applies to every page.
     */
    private val isRightToLeft: Boolean = context.resources.getBoolean(R.bool.lp_appointment_is_right_to_left)
    private var currentSelectedDay : LPAppointmentDateView? = null
    /**
     * Cleared after the first automatic selection, so rebuilding page 0 later does not select its
     * first active day again.
     */
    var isFirstActiveDayOfFirstWeek = true

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page's root view as its key, so identity comparison is
        // enough.
        return view === obj
    }

    override fun getCount(): Int {
        // Throws NullPointerException when the info or its visibleWeeks is null.
        return lpAppointmentInfo?.visibleWeeks!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val binding = LpAppointmentCalendarWeekLayoutBinding.inflate(inflater)
        // For RTL languages
        if (isRightToLeft) {
            binding.weekDaysLayout.rotationY = 180f
        }

        val week = lpAppointmentInfo?.visibleWeeks?.get(position)
        week?.days?.forEachIndexed { index, day ->
            val dateView = binding.weekDaysLayout.getChildAt(index) as LPAppointmentDateView
            dateView.setDate(day)
            if (!day.isActiveDay) {
                dateView.disableDate()
            } else {
                dateView.setClickListener {
                    onDateClicked(day, dateView)
                }
                // The first time the first week is built, select its first active day
                if(position == 0 && isFirstActiveDayOfFirstWeek){
                    isFirstActiveDayOfFirstWeek = false
                    onDateClicked(day, dateView)
                } else if (dateView == currentSelectedDay) onDateClicked(day, dateView)
            }
        }
        container.addView(binding.root)
        return binding.root
    }

    private fun onDateClicked(day: Day, dateView: LPAppointmentDateView) {
        // Deactivate the old cell before recording the new one; on the first call nothing is
        // recorded yet, so only the new cell is activated.
        currentSelectedDay?.setActive(false)
        dateView.setActive(true)
        currentSelectedDay = dateView
        lpAppointmentWeekInterface.onDateSelected(day, dateView)
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
