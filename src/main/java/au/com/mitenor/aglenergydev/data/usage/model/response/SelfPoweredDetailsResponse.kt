/*
 * Describes a self-powered energy payload mapped from JSON. It holds a total Reading, a series of
 * readings with a time zone and maxReadings, and a start and end date range.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelfPoweredDetailsResponse(
        val total: Reading,
        val data: Data,
        val info: Info
) {
    @JsonClass(generateAdapter = true)
    data class Data(
            val timeZone: String,
            val maxReadings: Int,
            val readings: List<Reading>
    )

    @JsonClass(generateAdapter = true)
    data class Reading(
            val dateTime: String?,
            val selfPoweredPercentage: Float,
            val solar: EnergyUsageDetails,
            val battery: EnergyUsageDetails,
            val grid: EnergyUsageDetails,
    )

    /**
     * Shared by the solar, battery and grid entries of each Reading.
     */
    @JsonClass(generateAdapter = true)
    data class EnergyUsageDetails(
            val percentage: Float,
            val value: Float
    )

    @JsonClass(generateAdapter = true)
    data class Info(
            val startDate: String,
            val endDate: String,
    )
}
