/*
 * Supplies the per-index labels and moon or sun icons that DailyGraphAxisDrawer.drawAxis places
 * along a five-point daily usage axis.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R

class DailyEnergyUsageAxisDrawer(private val view: View) : DailyGraphAxisDrawer(view) {

    /**
     * Indexes 0 and 2 read the _12 string, and 1 and 3 read the _6 string; index 4 and any
     * out-of-range index fall through to _12.
     */
    override fun getAxisText(index: Int): String {
        return when (index) {
            0, 2 -> view.resources.getString(R.string.usage_graph_bottom_axis_12)
            1, 3 -> view.resources.getString(R.string.usage_graph_bottom_axis_6)
            else -> view.resources.getString(R.string.usage_graph_bottom_axis_12)
        }
    }

    /**
     * There is a moon at both ends and a sun in the middle; a null result makes drawAxis centre
     * the bare label.
     */
    override fun getAxisDrawable(index: Int): Drawable? {
        return when (index) {
            0, 4 -> ContextCompat.getDrawable(view.context, R.drawable.ic_energy_usage_moon)
            2 -> ContextCompat.getDrawable(view.context, R.drawable.ic_energy_usage_sun)
            else -> null
        }
    }
}
