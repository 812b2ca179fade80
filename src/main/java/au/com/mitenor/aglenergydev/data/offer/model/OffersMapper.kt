/*
 * Turns both offer response shapes into Offers. A single OfferResponse only ever fills the
 * secondary slot, with its call-to-action URL wrapped as an authenticated link. A
 * MultiOfferResponse fills each slot from the first item whose priority is exactly primary or
 * secondary.
 */
package au.com.mitenor.aglenergydev.data.offer.model

import au.com.mitenor.aglenergydev.data.offer.model.response.MultiOfferResponse
import au.com.mitenor.aglenergydev.data.offer.model.response.OfferResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object OffersMapper {

  /**
   * The primary slot stays null, and urlText, messagingEntryPoint and treatment keep their null
   * defaults.
   */
  fun map(response: OfferResponse): Offers {
    val headline = response.headline
    val summary = response.summary
    val accessibilityDescription = response.accessibilityDescription
    val authenticatedUrl = WebUrl.Authenticated(response.callToAction.url)
    val interactionId = response.interactionId
    val offerId = response.offerId
    val direction = response.direction

    return Offers(
      secondary = Offer(
        headLine = headline,
        summary = summary,
        url = authenticatedUrl,
        accessibilityDescription = accessibilityDescription,
        interactionId = interactionId,
        offerId = offerId,
        direction = direction
      )
    )
  }

  /**
   * Matching is case-sensitive, and items with any other priority are dropped. For example, items
   * secondary, primary, primary give the first primary and the one secondary.
   */
  fun map(response: MultiOfferResponse): Offers {
    return Offers(
      primary = response.offers.find {
        it.priority == "primary"
      }?.let { mapOfferItem(it) },
      secondary = response.offers.find { it.priority == "secondary" }?.let { mapOfferItem(it) }
    )
  }

  private fun mapOfferItem(offerItemResponse: MultiOfferResponse.OfferItemResponse) :Offer {
    return Offer(
      headLine = offerItemResponse.headline,
      summary = offerItemResponse.summary,
      url = offerItemResponse.url?.let { WebUrl.Authenticated(url = it) },
      urlText = offerItemResponse.urlText,
      messagingEntryPoint = offerItemResponse.messagingEntryPoint,
      accessibilityDescription = offerItemResponse.accessibilityDescription,
      interactionId = offerItemResponse.interactionId,
      offerId = offerItemResponse.offerId,
      direction = offerItemResponse.direction,
      treatment = offerItemResponse.treatment
    )
  }
}
