/*
 * Presents a flow of Basic breakdowns as a flow of UsageBreakdown. Nothing runs until collect is
 * called, and each call walks the source again.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BasicUsageBreakdownMapFlow(
    private val source: Flow<UsageBreakdown.Basic>,
    private val isCurrentBillPeriod: Boolean
) : Flow<UsageBreakdown> {
    override suspend fun collect(collector: FlowCollector<UsageBreakdown>) {
        // A new mapping collector per call keeps separate collections independent, and errors from
        // the mapper or downstream leave through this collect.
        source.collect(BasicUsageBreakdownMapCollector(collector, isCurrentBillPeriod))
    }
}
