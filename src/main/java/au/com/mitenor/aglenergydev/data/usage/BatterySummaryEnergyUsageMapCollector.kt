/*
 * Turns each battery summary response into a UsageSummary with the injected UsageSummaryMapper and
 * emits it downstream. It produces one result per input, in arrival order.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.BatterySummaryResponse

import kotlinx.coroutines.flow.FlowCollector

class BatterySummaryEnergyUsageMapCollector(
    private val downstream: FlowCollector<UsageSummary>,
    private val mapper: UsageSummaryMapper
) : FlowCollector<BatterySummaryResponse> {
    override suspend fun emit(value: BatterySummaryResponse) {
        // Emit suspends, so the source is held until downstream has finished with this summary.
        downstream.emit(mapper.map(value))
    }
}
