/*
 * Lazily adapts a flow of usage summary responses into a flow of UsageSummary. Each element goes
 * through the mapper held since construction.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnergyUsageMapFlow(
    private val source: Flow<UsageSummaryResponse>,
    private val mapper: UsageSummaryMapper
) : Flow<UsageSummary> {
    override suspend fun collect(collector: FlowCollector<UsageSummary>) {
        // Each collection wraps the caller's collector in a new mapping collector and re-runs the
        // source, so mapper and downstream errors reach the caller.
        source.collect(EnergyUsageMapCollector(collector, mapper))
    }
}
