/*
 * Turns Android hover events on three battery graph views into calls to each graph's static
 * hover-scrubbing handler. Each subclass stores the graph, its listeners and mutable Ref boxes for
 * pointer position, selection and the scrubbing flag. It forwards these with the view and the
 * event. Because the boxes are held by reference, any other listener built with the same box
 * instances works on the same state. The handler's boolean is returned unchanged as the hover
 * result.
 */
package app.ui.usage

import android.view.MotionEvent
import android.view.View
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.InteractiveDailyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.DailySelfPoweredDetailsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph
import kotlin.jvm.internal.Ref

/**
 * The position and scrubbing boxes sit in the base class so that every subclass forwards the same
 * two. Only the graph, listener and selection types differ per subclass.
 */
sealed class BatteryGraphHoverListener(
    private val position: Ref.FloatRef,
    private val scrubbing: Ref.BooleanRef
) : View.OnHoverListener {

    class ScrubGraph(
        position: Ref.FloatRef,
        private val selection: Ref.ObjectRef<InteractiveDailyEnergyUsageGraph.ElectricityUsageSelection?>,
        private val graph: InteractiveDailyEnergyUsageGraph,
        scrubbing: Ref.BooleanRef,
        private val listeners: InteractiveDailyEnergyUsageGraph.ScrubbingListeners
    ) : BatteryGraphHoverListener(position, scrubbing) {
        override fun onHover(v: View, event: MotionEvent): Boolean {
            return InteractiveDailyEnergyUsageGraph.onHoverScrubbing(
                position, selection, graph, scrubbing, listeners, v, event
            )
        }
    }

    class ScrubbingStateOfCharge(
        position: Ref.FloatRef,
        private val selection: Ref.ObjectRef<StateOfChargeDetailsGraph.StateOfChargeSelection?>,
        private val graph: StateOfChargeDetailsGraph,
        scrubbing: Ref.BooleanRef,
        private val listeners: StateOfChargeDetailsGraph.ScrubbingListeners
    ) : BatteryGraphHoverListener(position, scrubbing) {

        override fun onHover(view: View, event: MotionEvent): Boolean {
            return StateOfChargeDetailsGraph.handleHoverScrubbing(
                position, selection, graph, scrubbing, listeners, view, event
            )
        }
    }

    /**
     * Unlike its siblings, this one takes an untyped selection box and passes the graph ahead of
     * the selection, matching the parameter order of handleHoverScrub.
     */
    class ScrubGraphLow(
        position: Ref.FloatRef,
        private val graph: DailySelfPoweredDetailsGraph,
        private val selection: Ref.ObjectRef<Any?>,
        scrubbing: Ref.BooleanRef,
        private val listeners: DailySelfPoweredDetailsGraph.ScrubbingListeners
    ) : BatteryGraphHoverListener(position, scrubbing) {

        override fun onHover(view: View, event: MotionEvent): Boolean {
            return DailySelfPoweredDetailsGraph.handleHoverScrub(
                position, graph, selection, scrubbing, listeners, view, event
            )
        }
    }

}
