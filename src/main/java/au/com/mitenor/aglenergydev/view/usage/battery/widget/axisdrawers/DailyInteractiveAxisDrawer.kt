/*
 * Gives the seven-point daily axis (indexes 0 to 6) its labels and icons, which
 * DailyGraphAxisDrawer.drawAxis spreads evenly across the width.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R

/**
 * UI implementation used to show Moon and Sun icons on 0:00 and 12:00 axis points.
 */
class DailyInteractiveAxisDrawer(private val view: View) : DailyGraphAxisDrawer(view) {

    /**
     * Indexes 1 and 4 read the _4 string, and 2 and 5 read the _8 string; 0, 3, 6 and any
     * out-of-range index get _12.
     */
    override fun getAxisText(index: Int): String {
        return when (index) {
            1 -> view.resources.getString(R.string.usage_graph_bottom_axis_4)
            2 -> view.resources.getString(R.string.usage_graph_bottom_axis_8)
            4 -> view.resources.getString(R.string.usage_graph_bottom_axis_4)
            5 -> view.resources.getString(R.string.usage_graph_bottom_axis_8)
            else -> view.resources.getString(R.string.usage_graph_bottom_axis_12)
        }
    }

    /**
     * There is a moon at both ends and a sun at 3. Because 0 and 6 have icons, drawAxis insets the
     * first and last points by the icon width and padding.
     */
    override fun getAxisDrawable(index: Int): Drawable? {
        return when (index) {
            0, 6 -> ContextCompat.getDrawable(view.context, R.drawable.ic_energy_usage_moon)
            3 -> ContextCompat.getDrawable(view.context, R.drawable.ic_energy_usage_sun)
            else -> null
        }
    }
}
