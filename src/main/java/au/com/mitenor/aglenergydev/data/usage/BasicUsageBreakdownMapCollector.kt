/*
 * Maps each Basic breakdown through BasicUsageBreakdownMapper and emits the result straight to the
 * downstream collector, with one output per input and the same isCurrentBillPeriod flag applied to
 * every value.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.usage.model.BasicUsageBreakdownMapper

import kotlinx.coroutines.flow.FlowCollector

class BasicUsageBreakdownMapCollector(
    private val downstream: FlowCollector<UsageBreakdown>,
    private val isCurrentBillPeriod: Boolean
) : FlowCollector<UsageBreakdown.Basic> {
    override suspend fun emit(value: UsageBreakdown.Basic) {
        // Emit suspends until downstream has handled the value, so the source waits on each mapped
        // breakdown.
        downstream.emit(BasicUsageBreakdownMapper.map(value, isCurrentBillPeriod))
    }
}
