/*
 * Routes raw touch streams on three battery graph views to each graph's static touch-scrubbing
 * handler. It passes the scrubbing flag and position boxes held in the base class, plus the
 * graph's listeners and selection box. The handler's boolean becomes the onTouch result. On
 * Android, returning true stops the view's own onTouchEvent from running, and that is where the
 * platform detects long presses. So whether a paired long-click listener can fire depends on what
 * each handler returns.
 */
package app.ui.usage

import android.view.MotionEvent
import android.view.View
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.InteractiveDailyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.DailySelfPoweredDetailsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph
import kotlin.jvm.internal.Ref

sealed class BatteryGraphTouchListener(
    private val scrubbing: Ref.BooleanRef,
    private val position: Ref.FloatRef
) : View.OnTouchListener {

    class ScrubbingGraph(
        scrubbing: Ref.BooleanRef,
        private val listeners: InteractiveDailyEnergyUsageGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        private val selection: Ref.ObjectRef<InteractiveDailyEnergyUsageGraph.ElectricityUsageSelection?>,
        private val graph: InteractiveDailyEnergyUsageGraph
    ) : BatteryGraphTouchListener(scrubbing, position) {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return InteractiveDailyEnergyUsageGraph.onTouchScrubbing(
                scrubbing, listeners, position, selection, graph, view, event
            )
        }
    }

    class ScrubbingStateOfCharge(
        scrubbing: Ref.BooleanRef,
        private val listeners: StateOfChargeDetailsGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        private val selection: Ref.ObjectRef<StateOfChargeDetailsGraph.StateOfChargeSelection?>,
        private val graph: StateOfChargeDetailsGraph
    ) : BatteryGraphTouchListener(scrubbing, position) {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return StateOfChargeDetailsGraph.handleTouchScrubbing(
                scrubbing, listeners, position, selection, graph, view, event
            )
        }
    }

    /**
     * Here the graph comes before the selection in the call, and the selection box is untyped,
     * matching the parameters of handleTouchScrub. The other two variants pass the selection
     * before the graph.
     */
    class ScrubbingGraphLow(
        scrubbing: Ref.BooleanRef,
        private val listeners: DailySelfPoweredDetailsGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        private val graph: DailySelfPoweredDetailsGraph,
        private val selection: Ref.ObjectRef<Any?>
    ) : BatteryGraphTouchListener(scrubbing, position) {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return DailySelfPoweredDetailsGraph.handleTouchScrub(
                scrubbing, listeners, position, graph, selection, view, event
            )
        }
    }

}
