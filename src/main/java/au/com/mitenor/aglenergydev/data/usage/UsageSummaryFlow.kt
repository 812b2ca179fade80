/*
 * Turns a Flow of UsageSummaryResponse into a Flow of UsageSummary by routing the source's items
 * through a UsageSummaryCollector, which applies the mapper to each one.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UsageSummaryFlow(
    val source: Flow<UsageSummaryResponse>,
    val mapper: UsageSummaryMapper
) : Flow<UsageSummary> {
    override suspend fun collect(
        collector: FlowCollector<UsageSummary>
    ) {
        // A new UsageSummaryCollector is created for every collect call, so separate collectors
        // never share an adapter.
        source.collect(UsageSummaryCollector(collector, mapper))
    }
}
