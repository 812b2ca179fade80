/*
 * Lazily wraps a source flow of Basic breakdowns so that collecting it yields mapped
 * UsageBreakdown values. The flag is fixed when the flow is built.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BasicUsageBreakdownUrlPassedMapFlow(
    private val source: Flow<UsageBreakdown.Basic>,
    private val isCurrentBillPeriod: Boolean
) : Flow<UsageBreakdown> {
    override suspend fun collect(collector: FlowCollector<UsageBreakdown>) {
        // Each collection builds its own mapping collector and re-collects the source, so failures
        // propagate to the caller.
        source.collect(BasicUsageBreakdownUrlPassedMapCollector(collector, isCurrentBillPeriod))
    }
}
