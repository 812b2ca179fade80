/*
 * Forwards hover events on four bar and savings graphs to each graph's static hover-scrubbing
 * handler. The base class holds four boxes: a Float position, an Int index, an untyped selection
 * and the scrubbing flag. Every subclass passes all four, so each handler receives both a
 * continuous position and a discrete index. Only the graph and listener types vary per subclass,
 * and the argument order is the same in all four calls. The handler's boolean is returned as the
 * hover result.
 */
package app.usage.barlisteners

import android.view.MotionEvent
import android.view.View
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.BreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.SelfPoweredStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.AccumulativeSavingsGraph
import kotlin.jvm.internal.Ref

/**
 * The selection box is Ref.ObjectRef<Any?>, so it can hold whatever selection object a handler
 * stores there. Code reading it back has to cast to the graph's own type.
 */
sealed class BarGraphHoverListener(
    private val position: Ref.FloatRef,
    private val index: Ref.IntRef,
    private val selection: Ref.ObjectRef<Any?>,
    private val scrubbing: Ref.BooleanRef
) : View.OnHoverListener {

    class ScrubbingGroupedBar(
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: GroupedBarEnergyUsageGraph,
        selection: Ref.ObjectRef<Any?>,
        scrubbing: Ref.BooleanRef,
        private val listeners: GroupedBarEnergyUsageGraph.ScrubbingListeners
    ) : BarGraphHoverListener(position, index, selection, scrubbing) {

        override fun onHover(v: View, event: MotionEvent): Boolean {
            return GroupedBarEnergyUsageGraph.handleScrubHover(
                position, index, graph, selection, scrubbing, listeners, v, event
            )
        }

    }

    /**
     * This variant is bound to AccumulativeSavingsGraph and forwards to onAccumulativeHover, not
     * to a grouped savings bar handler.
     */
    class ScrubbingGroupedSavings(
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: AccumulativeSavingsGraph,
        selection: Ref.ObjectRef<Any?>,
        scrubbing: Ref.BooleanRef,
        private val listeners: AccumulativeSavingsGraph.ScrubbingListeners
    ) : BarGraphHoverListener(position, index, selection, scrubbing) {

        /**
         * The event parameter is nullable here and in the two stacked variants, and it is passed
         * on unchanged, so those three handlers take a nullable event.
         */
        override fun onHover(v: View, event: MotionEvent?): Boolean {
            return AccumulativeSavingsGraph.onAccumulativeHover(
                position, index, graph, selection, scrubbing, listeners, v, event
            )
        }

    }

    class ScrubStackedUsage(
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: BreakdownStackedBarGraph,
        selection: Ref.ObjectRef<Any?>,
        scrubbing: Ref.BooleanRef,
        private val listeners: BreakdownStackedBarGraph.ScrubbingListeners
    ) : BarGraphHoverListener(position, index, selection, scrubbing) {

        override fun onHover(v: View, event: MotionEvent?): Boolean {
            return BreakdownStackedBarGraph.onScrubHover(
                position, index, graph, selection, scrubbing, listeners, v, event
            )
        }

     }

    class ScrubStackedSelfPowered(
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: SelfPoweredStackedBarGraph,
        selection: Ref.ObjectRef<Any?>,
        scrubbing: Ref.BooleanRef,
        private val listeners: SelfPoweredStackedBarGraph.ScrubbingListeners
    ) : BarGraphHoverListener(position, index, selection, scrubbing) {

        override fun onHover(v: View, event: MotionEvent?): Boolean {
            return SelfPoweredStackedBarGraph.scrubOnHover(
                position, index, graph, selection, scrubbing, listeners, v, event
            )
        }

    }

}
