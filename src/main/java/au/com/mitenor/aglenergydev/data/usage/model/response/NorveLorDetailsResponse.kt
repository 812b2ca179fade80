/*
 * Models a JSON response that Moshi parses into dates, totals, period and cumulative reading
 * series, a credit-or-discount amount and a link.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonClass

/**
 * Every field is non-null, so Moshi's generated adapter rejects a payload that is missing any of
 * them.
 */
@JsonClass(generateAdapter = true)
data class NorveLorDetailsResponse(
    val info: Info,
    val total: Total,
    val periodData: ReadingParentData,
    val cumulativeData: ReadingParentData,
    val creditOrDiscount: BatteryCreditOrDiscountAmount,
    val findMore: Link
) {

    @JsonClass(generateAdapter = true)
    data class Info(
        val startDate: String,
        val endDate: String,
        val timeZone: String
    )

    @JsonClass(generateAdapter = true)
    data class Total(
        val batteryAndSolar: Float,
        val solar: Float
    )

    /**
     * Used for both periodData and cumulativeData; maxReadings is its own field, not derived from
     * readings.size.
     */
    @JsonClass(generateAdapter = true)
    data class ReadingParentData(
        val maxReadings: Int,
        val readings: List<Reading>
    )

    @JsonClass(generateAdapter = true)
    data class Reading(
        val dateTime: String,
        val batteryAndSolar: Float,
        val solar: Float
    )

    @JsonClass(generateAdapter = true)
    data class BatteryCreditOrDiscountAmount(
        val batteryAccountType: String,
        val amount: Float
    )
}
