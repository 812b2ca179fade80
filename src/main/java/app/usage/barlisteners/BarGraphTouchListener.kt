/*
 * Sends touch streams on five bar and savings graphs to each graph's static touch-scrubbing
 * handler. The base class keeps the scrubbing flag, a Float position box, an Int index box and an
 * untyped selection box. Each subclass adds only its graph and listener type. It then calls its
 * handler in one fixed order: scrubbing, listeners, position, index, graph, selection, view,
 * event. The handler's boolean is returned as the onTouch result, so it decides whether the view's
 * own touch handling still runs.
 */
package app.usage.barlisteners

import android.view.MotionEvent
import android.view.View
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarSavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.BreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.SelfPoweredStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.AccumulativeSavingsGraph
import kotlin.jvm.internal.Ref

/**
 * Holding all four boxes here lets every subclass forward the same state without redeclaring it.
 * Selection is protected, unlike the three private boxes.
 */
sealed class BarGraphTouchListener(
    private val scrubbing: Ref.BooleanRef,
    private val position: Ref.FloatRef,
    private val index: Ref.IntRef,
    protected val selection: Ref.ObjectRef<Any?>
) : View.OnTouchListener {

    /**
     * Grouped usage bar variant, which forwards to handleScrubTouch on GroupedBarEnergyUsageGraph.
     */
    class ScrubbingGraph(
        scrubbing: Ref.BooleanRef,
        private val listeners: GroupedBarEnergyUsageGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: GroupedBarEnergyUsageGraph,
        selection: Ref.ObjectRef<Any?>
    ) : BarGraphTouchListener(scrubbing, position, index, selection) {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return GroupedBarEnergyUsageGraph.handleScrubTouch(
                scrubbing, listeners, position, index, graph, selection, view, event
            )
        }
    }

    /**
     * The view is nullable in this override and in ScrubbingGraphSavings, and it is forwarded as
     * is, so those two handlers accept a null view.
     */
    class ScrubbingGroupedSavings(
        scrubbing: Ref.BooleanRef,
        private val listeners: GroupedBarSavingsPeriodGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: GroupedBarSavingsPeriodGraph,
        selection: Ref.ObjectRef<Any?>
    ) : BarGraphTouchListener(scrubbing, position, index, selection) {

        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            return GroupedBarSavingsPeriodGraph.handleScrubbingTouch(
                scrubbing, listeners, position, index, graph, selection, view, event
            )
        }

    }

    /**
     * Stacked breakdown variant, which calls onScrubTouch on BreakdownStackedBarGraph with all
     * four boxes.
     */
    class StackedUsageScrubbing(
        scrubbing: Ref.BooleanRef,
        private val listeners: BreakdownStackedBarGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: BreakdownStackedBarGraph,
        selection: Ref.ObjectRef<Any?>
    ) : BarGraphTouchListener(scrubbing, position, index, selection) {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return BreakdownStackedBarGraph.onScrubTouch(
                scrubbing, listeners, position, index, graph, selection, view, event
            )
        }
    }

    /**
     * Self-powered stacked bar variant, which forwards to scrubOnTouch in the same argument order.
     */
    class ScrubStackedSelfPowered(
        scrubbing: Ref.BooleanRef,
        private val listeners: SelfPoweredStackedBarGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: SelfPoweredStackedBarGraph,
        selection: Ref.ObjectRef<Any?>
    ) : BarGraphTouchListener(scrubbing, position, index, selection) {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return SelfPoweredStackedBarGraph.scrubOnTouch(
                scrubbing, listeners, position, index, graph, selection, view, event
            )
        }
    }

    /**
     * Savings variant bound to AccumulativeSavingsGraph, which also has a hover counterpart in
     * BarGraphHoverListener. Passing the same box instances to both lets hover and touch scrubbing
     * work on one shared state.
     */
    class ScrubbingGraphSavings(
        scrubbing: Ref.BooleanRef,
        private val listeners: AccumulativeSavingsGraph.ScrubbingListeners,
        position: Ref.FloatRef,
        index: Ref.IntRef,
        private val graph: AccumulativeSavingsGraph,
        selection: Ref.ObjectRef<Any?>
    ) : BarGraphTouchListener(scrubbing, position, index, selection) {

        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            return AccumulativeSavingsGraph.onAccumulativeTouch(
                scrubbing, listeners, position, index, graph, selection, view, event
            )
        }

    }

}
