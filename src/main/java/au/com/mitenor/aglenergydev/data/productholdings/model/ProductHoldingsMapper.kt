/*
 * Turns a holdings response into ProductHolding objects, reading each entry's serviceStatus
 * through mapStatus and its serviceType to pick the subclass. Both lookups lowercase the input
 * with the English locale and compare it against the enums' lowercase values.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model

import au.com.mitenor.aglenergydev.data.productholdings.model.response.ProductHoldingsResponse
import java.util.Locale

object ProductHoldingsMapper {

    fun map(response: ProductHoldingsResponse): List<ProductHolding> {
        return response.productHoldings.map {
            val status = mapStatus(it.serviceStatus)
            // Any unmatched type throws, so one bad entry fails the whole mapping.
            when (it.serviceType.lowercase(Locale.ENGLISH)) {
                ServiceType.BROADBAND.value -> ProductHolding.Broadband(status)
                ServiceType.VOIP.value -> ProductHolding.VOIP(status)
                ServiceType.MOBILE.value -> ProductHolding.Mobile(status)
                else -> throw UnsupportedOperationException("Unknown product holding type")
            }
        }
    }

    /**
     * "IN-FLIGHT" lowercases to "in-flight" and yields IN_FLIGHT; unknown text throws.
     */
    fun mapStatus(status: String): Status =
        when (status.lowercase(Locale.ENGLISH)) {
            Status.ACTIVE.value -> Status.ACTIVE
            Status.INACTIVE.value -> Status.INACTIVE
            Status.IN_FLIGHT.value -> Status.IN_FLIGHT
            Status.CANCELLED.value -> Status.CANCELLED
            else -> throw UnsupportedOperationException("Unknown product holding status")
        }
}
