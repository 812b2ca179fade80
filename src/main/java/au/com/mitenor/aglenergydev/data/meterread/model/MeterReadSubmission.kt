/*
 * Request body for submitting meter reads: a list of meters, each with registers holding a
 * reading. The Kotlin id fields serialize under the JSON names meterSerial and registerId.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeterReadSubmission(
    val meters: List<Meter>,
) {

    @JsonClass(generateAdapter = true)
    data class Meter(
        @Json(name = "meterSerial") val id: String,
        val registers: List<Register>,
    ) {

        @JsonClass(generateAdapter = true)
        data class Register(
            @Json(name = "registerId") val id: String,
            val reading: String,
        )
    }
}
