/*
 * Wraps a collector of UsageSummary so it can receive UsageSummaryResponse items, each converted
 * by the mapper and then emitted downstream.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import kotlinx.coroutines.flow.FlowCollector

class UsageSummaryCollector(
    val collector: FlowCollector<UsageSummary>,
    val mapper: UsageSummaryMapper
) : FlowCollector<UsageSummaryResponse> {
    override suspend fun emit(response: UsageSummaryResponse) {
        // Conversion comes first; a mapper exception propagates out of emit and the downstream
        // collector never receives that item.
        val domain = mapper.map(response)
        collector.emit(domain)
    }
}
