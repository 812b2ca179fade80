/*
 * Models one offer parsed from JSON as seven required fields, one of them a nested CallToAction.
 * @JsonClass(generateAdapter = true) makes Moshi use each type's matching JsonAdapter class.
 */
package au.com.mitenor.aglenergydev.data.offer.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferResponse(
    val headline: String,
    val summary: String,
    val accessibilityDescription: String,
    val callToAction: CallToAction,
    val interactionId: String,
    val offerId: String,
    val direction: String
) {
    @JsonClass(generateAdapter = true)
    data class CallToAction(
        val tapAnalytic: String,
        val url: String
    )
}
