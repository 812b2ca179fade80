/*
 * Inspects a list of telecommunications services without holding any state. Three checks report
 * whether any Mobile, VoIP or NBN entry is present, and one method derives a single identifying
 * string from the list.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.TelcoService

object TelcoServiceMapper {
    fun hasMobileProducts(telcoServices: List<TelcoService>): Boolean {
        return telcoServices.any { it is TelcoService.Mobile }
    }

    fun hasHomePhoneProducts(telcoServices: List<TelcoService>): Boolean {
        return telcoServices.any { it is TelcoService.VoIP }
    }

    fun hasBroadbandProducts(telcoServices: List<TelcoService>): Boolean {
        return telcoServices.any { it is TelcoService.NBN }
    }

    fun mapTelecommunicationsIdentifier(telcoServices: List<TelcoService>): String? {
        // VoIP services are not counted.
        val filteredTelcoServices = telcoServices.filter {
            it !is TelcoService.VoIP
        }

        // For example, [Mobile, VoIP] filters to [Mobile] and yields its mobile number, while
        // [Mobile, NBN] or an empty list yields null.
        return if (filteredTelcoServices.size == 1) {
            when (val telcoService = filteredTelcoServices.first()) {
                is TelcoService.Mobile -> telcoService.mobileNumber
                is TelcoService.NBN -> telcoService.address
                is TelcoService.VoIP -> telcoService.address
            }
        } else {
            // No identifier unless exactly one service remains.
            null
        }
    }
}
