package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * This wraps the downstream collector within a [FlowCollector] so that incoming data can be transformed using the
 * [UsageSummaryMapper]
 */
internal class UsageSummaryMappingCollector(
    private val collector: FlowCollector<UsageSummary>,
    private val mapper: UsageSummaryMapper,
) : FlowCollector<UsageSummaryResponse> {
    /**
     * An exception thrown by the mapper escapes from this emit into the upstream flow and ends
     * that collection.
     */
    override suspend fun emit(value: UsageSummaryResponse) {
        collector.emit(mapper.map(value))
    }
}
