/*
 * Does the same work as BasicUsageBreakdownMapCollector. Each Basic breakdown goes through
 * BasicUsageBreakdownMapper with the fixed isCurrentBillPeriod flag, and the result is emitted
 * downstream in arrival order.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.usage.model.BasicUsageBreakdownMapper

import kotlinx.coroutines.flow.FlowCollector

class BasicUsageBreakdownUrlPassedMapCollector(
    private val downstream: FlowCollector<UsageBreakdown>,
    private val isCurrentBillPeriod: Boolean
) : FlowCollector<UsageBreakdown.Basic> {
    override suspend fun emit(value: UsageBreakdown.Basic) {
        // No filtering or buffering happens here, so downstream sees exactly one UsageBreakdown
        // per source value.
        downstream.emit(BasicUsageBreakdownMapper.map(value, isCurrentBillPeriod))
    }
}
