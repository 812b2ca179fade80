/*
 * Converts a service type string to ServiceType, ignoring case: "NBN" becomes BROADBAND, and
 * unrecognised text throws UnsupportedOperationException.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model

import java.util.Locale

object ServiceTypeMapper {

    fun map(type: String): ServiceType =
        when (type.lowercase(Locale.ENGLISH)) {
            ServiceType.BROADBAND.value -> ServiceType.BROADBAND
            ServiceType.VOIP.value -> ServiceType.VOIP
            ServiceType.MOBILE.value -> ServiceType.MOBILE
            else -> throw UnsupportedOperationException("Unknown service type")
        }
}
