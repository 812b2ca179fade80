/*
 * Connects long-presses on seven battery graph views to each graph's static long-click scrubbing
 * handler. Every subclass keeps the graph, its scrubbing listeners, a pointer box and a selection
 * box. It calls the handler in one fixed order: scrubbing flag, graph, listeners, pointer box,
 * selection, view. The grouped and stacked bar variants pass an Int box, while the area,
 * self-powered and state-of-charge variants pass a Float box, so the box type must match the
 * handler being called. The handler's result becomes the long-click result, where true tells
 * Android that the press was consumed.
 */
package app.ui.usage

import android.view.View
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.InteractiveDailyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarSavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.BreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.SelfPoweredStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.DailySelfPoweredDetailsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph
import kotlin.jvm.internal.Ref

/**
 * Only the scrubbing flag is shared here. The pointer box is declared in each subclass because its
 * type is IntRef in some and FloatRef in others.
 */
sealed class BatteryGraphLongClickListener(
    private val scrubbing: Ref.BooleanRef
) : View.OnLongClickListener {

    /**
     * Area graph variant, which forwards a Float position box and a typed usage selection box to
     * onLongClickScrubbing.
     */
    class ScrubbingGraph(
        scrubbing: Ref.BooleanRef,
        private val graph: InteractiveDailyEnergyUsageGraph,
        private val listeners: InteractiveDailyEnergyUsageGraph.ScrubbingListeners,
        private val position: Ref.FloatRef,
        private val selection: Ref.ObjectRef<InteractiveDailyEnergyUsageGraph.ElectricityUsageSelection?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return InteractiveDailyEnergyUsageGraph.onLongClickScrubbing(
                scrubbing, graph, listeners, position, selection, v
            )
        }
    }

    /**
     * Grouped usage bar variant, which passes an Int index box rather than a Float position to
     * handleScrubLongClick.
     */
    class ScrubbingGroupedBar(
        scrubbing: Ref.BooleanRef,
        private val graph: GroupedBarEnergyUsageGraph,
        private val listeners: GroupedBarEnergyUsageGraph.ScrubbingListeners,
        private val index: Ref.IntRef,
        private val selection: Ref.ObjectRef<GroupedBarEnergyUsageGraph.ElectricityUsageSelection?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return GroupedBarEnergyUsageGraph.handleScrubLongClick(
                scrubbing, graph, listeners, index, selection, v
            )
        }

    }

    /**
     * Has the same shape as the grouped usage variant but is bound to the listener and selection
     * types of GroupedBarSavingsPeriodGraph.
     */
    class ScrubbingGroupedSavings(
        scrubbing: Ref.BooleanRef,
        private val graph: GroupedBarSavingsPeriodGraph,
        private val listeners: GroupedBarSavingsPeriodGraph.ScrubbingListeners,
        private val index: Ref.IntRef,
        private val selection: Ref.ObjectRef<GroupedBarSavingsPeriodGraph.ElectricityUsageSelection?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return GroupedBarSavingsPeriodGraph.handleScrubbingLongClick(
                scrubbing, graph, listeners, index, selection, v
            )
        }

    }

    /**
     * Stacked breakdown variant, which forwards an Int index box and a typed selection box to
     * onScrubLongClick.
     */
    class ScrubStackedUsage(
        scrubbing: Ref.BooleanRef,
        private val graph: BreakdownStackedBarGraph,
        private val listeners: BreakdownStackedBarGraph.ScrubbingListeners,
        private val index: Ref.IntRef,
        private val selection: Ref.ObjectRef<BreakdownStackedBarGraph.ElectricityUsageSelection?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return BreakdownStackedBarGraph.onScrubLongClick(
                scrubbing, graph, listeners, index, selection, v
            )
        }

    }

    /**
     * Self-powered stacked bar variant, which calls scrubOnLongClick with the same argument order
     * as the other bar variants.
     */
    class ScrubStackedSelfPowered(
        scrubbing: Ref.BooleanRef,
        private val graph: SelfPoweredStackedBarGraph,
        private val listeners: SelfPoweredStackedBarGraph.ScrubbingListeners,
        private val index: Ref.IntRef,
        private val selection: Ref.ObjectRef<SelfPoweredStackedBarGraph.ElectricityUsageSelection?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return SelfPoweredStackedBarGraph.scrubOnLongClick(
                scrubbing, graph, listeners, index, selection, v
            )
        }
    }

    /**
     * Although the field is named index, this box is a FloatRef, and the selection box is untyped
     * (Any?). This matches the signature of handleLongClickScrub.
     */
    class ScrubGraphLow(
        scrubbing: Ref.BooleanRef,
        private val graph: DailySelfPoweredDetailsGraph,
        private val listeners: DailySelfPoweredDetailsGraph.ScrubbingListeners,
        private val index: Ref.FloatRef,
        private val selection: Ref.ObjectRef<Any?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return DailySelfPoweredDetailsGraph.handleLongClickScrub(
                scrubbing, graph, listeners, index, selection, v
            )
        }
    }

    /**
     * State-of-charge variant, which passes a Float position box and a typed
     * StateOfChargeSelection box to handleLongClickScrubbing.
     */
    class Scrubbable(
        scrubbing: Ref.BooleanRef,
        private val graph: StateOfChargeDetailsGraph,
        private val listeners: StateOfChargeDetailsGraph.ScrubbingListeners,
        private val position: Ref.FloatRef,
        private val selection: Ref.ObjectRef<StateOfChargeDetailsGraph.StateOfChargeSelection?>
    ) : BatteryGraphLongClickListener(scrubbing) {

        override fun onLongClick(v: View): Boolean {
            return StateOfChargeDetailsGraph.handleLongClickScrubbing(
                scrubbing, graph, listeners, position, selection, v
            )
        }
    }

}
