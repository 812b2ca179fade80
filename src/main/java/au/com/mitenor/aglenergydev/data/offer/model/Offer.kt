/*
 * Holds one displayable offer: its text, an optional link and label, and the interactionId,
 * offerId and direction identifying it.
 */
package au.com.mitenor.aglenergydev.data.offer.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

data class Offer(
  val headLine: String,
  val summary: String,
  val url: WebUrl?,
  val urlText: String? = null,
  val messagingEntryPoint: String? = null,
  val accessibilityDescription: String,
  val interactionId: String,
  val offerId: String,
  val direction: String,
  val treatment: String? = null
)
