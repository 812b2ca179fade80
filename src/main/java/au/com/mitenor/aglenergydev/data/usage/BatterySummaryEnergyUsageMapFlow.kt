/*
 * Presents a flow of battery summary responses as a flow of UsageSummary. The supplied mapper is
 * applied to each element, and no work starts until collect is called.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.BatterySummaryResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BatterySummaryEnergyUsageMapFlow(
    private val source: Flow<BatterySummaryResponse>,
    private val mapper: UsageSummaryMapper
) : Flow<UsageSummary> {
    override suspend fun collect(collector: FlowCollector<UsageSummary>) {
        // Every collect call re-collects the source through a fresh mapping collector, and
        // exceptions from mapping or downstream propagate out of this call.
        source.collect(BatterySummaryEnergyUsageMapCollector(collector, mapper))
    }
}
