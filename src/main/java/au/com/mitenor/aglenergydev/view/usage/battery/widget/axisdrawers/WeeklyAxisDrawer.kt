/*
 * Supplies weekday names, read from string resources, as the labels for the shared weekly and
 * yearly label drawing.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.view.View
import au.com.mitenor.aglenergydev.R

class WeeklyAxisDrawer(private val view: View) :
    WeeklyAndYearlyAxisDrawers(
        view
    ) {

    /**
     * Index 0 is Sunday and index 5 is Friday. The else branch returns Saturday for 6 and for any
     * other index, including negative ones and those past seven.
     */
    override fun getAxisText(index: Int): String {
        return view.resources.getString(
            when (index) {
                0 -> {
                    R.string.usage_graph_bottom_axis_sunday
                }
                1 -> {
                    R.string.usage_graph_bottom_axis_monday
                }
                2 -> {
                    R.string.usage_graph_bottom_axis_tuesday
                }
                3 -> {
                    R.string.usage_graph_bottom_axis_wednesday
                }
                4 -> {
                    R.string.usage_graph_bottom_axis_thursday
                }
                5 -> {
                    R.string.usage_graph_bottom_axis_friday
                }
                else -> R.string.usage_graph_bottom_axis_saturday
            }
        )
    }
}
