/*
 * Declares the offer repository API: reads of one offer and of all offers as flows, plus a call
 * that tracks an offer.
 */
package au.com.mitenor.aglenergydev.data.offer

import au.com.mitenor.aglenergydev.data.offer.model.Offers
import kotlinx.coroutines.flow.Flow

object OfferContract {
    interface Repository {
        fun get(): Flow<Offers?>
        val all: Flow<Offers?>
        fun trackOffer(interactionId: String, offerId: String, direction: String): Flow<Unit>
    }
}
