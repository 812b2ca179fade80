/*
 * Supplies month labels to the shared weekly and yearly label drawing with the same index-to-month
 * order as the usage-graph month labels. It reads the self-powered graph's string set instead, so
 * the two graphs can show different text for the same month.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.view.View
import au.com.mitenor.aglenergydev.R

class YearlyInitialsAxisDrawer(private val view: View) :
    WeeklyAndYearlyAxisDrawers(view) {

    /**
     * Index 0 maps to January and index 10 to November. The else branch gives December for 11 and
     * for any other index, so on a twelve-point axis position i labels the (i+1)th month.
     */
    override fun getAxisText(index: Int): String {
        return view.resources.getString(
            when (index) {
                0 -> {
                    R.string.self_powered_graph_bottom_axis_jan
                }
                1 -> {
                    R.string.self_powered_graph_bottom_axis_feb
                }
                2 -> {
                    R.string.self_powered_graph_bottom_axis_mar
                }
                3 -> {
                    R.string.self_powered_graph_bottom_axis_apr
                }
                4 -> {
                    R.string.self_powered_graph_bottom_axis_may
                }
                5 -> {
                    R.string.self_powered_graph_bottom_axis_jun
                }
                6 -> {
                    R.string.self_powered_graph_bottom_axis_jul
                }
                7 -> {
                    R.string.self_powered_graph_bottom_axis_aug
                }
                8 -> {
                    R.string.self_powered_graph_bottom_axis_sep
                }
                9 -> {
                    R.string.self_powered_graph_bottom_axis_oct
                }
                10 -> {
                    R.string.self_powered_graph_bottom_axis_nov
                }
                else -> R.string.self_powered_graph_bottom_axis_dec
            }
        )
    }
}
