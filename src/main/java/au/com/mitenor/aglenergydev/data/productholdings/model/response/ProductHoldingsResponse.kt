/*
 * Models a product holdings JSON payload as a list of entries, each carrying a non-null service
 * type and service status string.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductHoldingsResponse(
    val productHoldings: List<ProductHoldingResponse>
) {
    @JsonClass(generateAdapter = true)
    data class ProductHoldingResponse(
        val serviceType: String,
        val serviceStatus: String
    )
}
