/*
 * Supplies month names from the usage-graph string set as the axis labels, mapping each axis
 * position to one month, and leaves all placement and drawing to the shared weekly and yearly
 * label drawing.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.view.View
import au.com.mitenor.aglenergydev.R

class YearlyAbbreviationAxisDrawer(private val view: View) :
    WeeklyAndYearlyAxisDrawers(
        view
    ) {

    /**
     * Index 0 is January and index 10 is November. Every other index, 11 and above as well as
     * negatives, returns December, so a list of more than twelve coordinates repeats December
     * rather than wrapping back to January.
     */
    override fun getAxisText(index: Int): String {
        return view.resources.getString(
            when (index) {
                0 -> {
                    R.string.usage_graph_bottom_axis_jan
                }
                1 -> {
                    R.string.usage_graph_bottom_axis_feb
                }
                2 -> {
                    R.string.usage_graph_bottom_axis_mar
                }
                3 -> {
                    R.string.usage_graph_bottom_axis_apr
                }
                4 -> {
                    R.string.usage_graph_bottom_axis_may
                }
                5 -> {
                    R.string.usage_graph_bottom_axis_jun
                }
                6 -> {
                    R.string.usage_graph_bottom_axis_jul
                }
                7 -> {
                    R.string.usage_graph_bottom_axis_aug
                }
                8 -> {
                    R.string.usage_graph_bottom_axis_sep
                }
                9 -> {
                    R.string.usage_graph_bottom_axis_oct
                }
                10 -> {
                    R.string.usage_graph_bottom_axis_nov
                }
                else -> R.string.usage_graph_bottom_axis_dec
            }
        )
    }
}
