/*
 * Pairs an optional primary and secondary offer, and either slot may be empty.
 */
package au.com.mitenor.aglenergydev.data.offer.model

data class Offers(
  val primary: Offer? = null,
  val secondary: Offer? = null
)
