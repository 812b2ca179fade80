/*
 * Describes a meter read submission error body that Moshi's generated adapters parse, with
 * registers nested under each meter.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeterReadSubmissionErrorResponse(
        val type: String,
        val engagementAttributes: List<VisitorEngagementAttributesResponse>?,
        val meters: List<Meter>
) {
    @JsonClass(generateAdapter = true)
    data class Meter(
            @Json(name = "meterSerial") val id: String,
            val registers: List<Register>
    ) {
        @JsonClass(generateAdapter = true)
        data class Register(
                @Json(name = "registerId") val id: String,
                val reading: String,
                val isValid: Boolean = true
        )
    }
}
