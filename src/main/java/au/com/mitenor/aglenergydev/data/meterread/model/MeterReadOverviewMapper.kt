/*
 * Converts a MeterReadOverviewResponse into a MeterReadOverview, wrapping billInfo as a simple web
 * link and translating the resource type, while the other fields pass through unchanged.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadOverviewResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

/**
 * Mapper for [MeterReadOverviewResponse] to [MeterReadOverview]
 */
object MeterReadOverviewMapper {
    /**
     * Usage and projection are assigned by reference, so the response and the result share the
     * same nested objects.
     */
    fun map(response: MeterReadOverviewResponse) = MeterReadOverview(
        credit = response.credit,
        usage = response.usage,
        projection = response.projection,
        moreInfo = WebUrl.Simple(response.billInfo),
        resourceType = ResourceTypeMapper.map(response.resourceType)
    )
}
