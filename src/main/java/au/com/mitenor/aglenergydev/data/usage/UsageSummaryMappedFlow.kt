/*
 * Wraps an upstream flow of usage summary responses so that collecting it yields domain summaries:
 * collect hands upstream a mapping collector, which runs each response through the mapper before
 * emitting it downstream.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [UsageSummaryResponse] of the upstream flow to a [UsageSummary] when collected.
 */
internal class UsageSummaryMappedFlow(
    private val upstream: Flow<UsageSummaryResponse>,
    private val mapper: UsageSummaryMapper,
) : Flow<UsageSummary> {
    override suspend fun collect(collector: FlowCollector<UsageSummary>) {
        // An exception thrown by the mapper propagates out of collect.
        upstream.collect(UsageSummaryMappingCollector(collector, mapper))
    }
}
