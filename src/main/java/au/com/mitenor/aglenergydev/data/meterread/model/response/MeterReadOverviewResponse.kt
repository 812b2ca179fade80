/*
 * Holds the meter-read overview body: an optional credit amount plus required usage, projection,
 * billInfo and resourceType values.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeterReadOverviewResponse(
    val credit: Double?,
    val usage: MeterReadOverview.Usage,
    val projection: MeterReadOverview.Projection,
    val billInfo: String,
    val resourceType: String
)
