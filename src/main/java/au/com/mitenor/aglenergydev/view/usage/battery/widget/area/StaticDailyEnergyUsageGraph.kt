/*
 * Draws one day's usage as a static graph by giving DailyEnergyUsageGraph a
 * DailyEnergyUsageAxisDrawer and axis-point counts, with no touch or scrubbing listeners of its
 * own.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.area

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyEnergyUsageAxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyGraphAxisDrawer
import kotlin.jvm.JvmOverloads

/**
 * View for rendering a limited range of usage data for a specific day
 */
class StaticDailyEnergyUsageGraph @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : DailyEnergyUsageGraph(context, attrs, defStyleAttr) {

  override val axisDrawer: DailyGraphAxisDrawer =
    DailyEnergyUsageAxisDrawer(this)
  /**
   * The visible and total axis-point counts are equal, here five each, as the interactive graph's
   * are at seven.
   */
  override val numberOfAxisPointsVisible = 5
  override var numberOfAxisPoints = 5

}
