/*
 * Describes a deeplink JSON payload that Moshi-generated adapters decode: optional top-level
 * sections, each a nested data class.
 */
package au.com.mitenor.aglenergydev.data.deeplink.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A section whose key is absent or null decodes to null, and the bill section is read from the
 * JSON key billDetail.
 */
@JsonClass(generateAdapter = true)
data class DeeplinkResponse(
    val usage: Usage?,
    val meterRead: MeterRead?,
    val billList: BillList?,
    @Json(name = "billDetail")
    val billDetails: BillDetails?,
    val messaging: Messaging?,
    val solarHealthCheck: SolarHealth?
) {
    /**
     * Decoding fails if a non-null String such as meterType is missing or null, while a missing
     * cide becomes null.
     */
    @JsonClass(generateAdapter = true)
    data class Usage(
        val meterType: String,
        val contractNumber: String,
        val resourceType: String,
        val address: String,
        val cide: String?
    )

    @JsonClass(generateAdapter = true)
    data class MeterRead(
        val contractNumber: String,
        val external: String?,
        val cide: String?
    )
    @JsonClass(generateAdapter = true)
    data class BillList(
        val cide: String?
    )

    @JsonClass(generateAdapter = true)
    data class BillDetails(
        val billIdentifier: String,
        val billType: String,
        val cide: String?
    )

    @JsonClass(generateAdapter = true)
    data class Messaging(
        val entryPoint: String,
        val cide: String?
    )

    @JsonClass(generateAdapter = true)
    data class SolarHealth(
        val contractNumber: String
    )
}
