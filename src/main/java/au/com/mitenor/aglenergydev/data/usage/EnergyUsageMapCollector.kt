/*
 * Converts each usage summary response into a UsageSummary with the supplied UsageSummaryMapper.
 * The result is forwarded to the downstream collector, one output per input.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse

import kotlinx.coroutines.flow.FlowCollector

class EnergyUsageMapCollector(
    private val downstream: FlowCollector<UsageSummary>,
    private val mapper: UsageSummaryMapper
) : FlowCollector<UsageSummaryResponse> {
    override suspend fun emit(value: UsageSummaryResponse) {
        // Because emit suspends, the source does not continue until downstream has handled the
        // mapped summary.
        downstream.emit(mapper.map(value))
    }
}
