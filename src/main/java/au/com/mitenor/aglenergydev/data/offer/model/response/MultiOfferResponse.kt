/*
 * Holds an offers response: a list of offer items, each with eight required text fields and three
 * optional ones (url, urlText, messagingEntryPoint) that may be null.
 */
package au.com.mitenor.aglenergydev.data.offer.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MultiOfferResponse(
    val offers: List<OfferItemResponse>,
) {
    @JsonClass(generateAdapter = true)
    data class OfferItemResponse(
        val headline: String,
        val summary: String,
        val url: String?,
        val urlText: String?,
        val messagingEntryPoint: String?,
        val accessibilityDescription: String,
        val priority: String,
        val interactionId: String,
        val offerId: String,
        val direction: String,
        val treatment: String,
    )
}
