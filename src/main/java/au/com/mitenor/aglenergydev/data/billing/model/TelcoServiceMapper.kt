/*
 * Turns one service response into its matching TelcoService variant, chosen by the response's type
 * name.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.TelcoServiceResponse
import java.util.Locale

object TelcoServiceMapper {
    /**
     * Matching ignores case, so "VoIP" gives VoIP; a null address or number becomes an empty
     * string, and any other type throws UnsupportedOperationException.
     */
    fun map(service: TelcoServiceResponse): TelcoService =
        when (service.type.lowercase(Locale.ENGLISH)) {
            "nbn" -> TelcoService.NBN(service.status, service.address ?: "")
            "voip" -> TelcoService.VoIP(service.status, service.address ?: "")
            "mobile" -> TelcoService.Mobile(service.status, service.mobileNumber ?: "")
            else -> throw UnsupportedOperationException("Unknown service type")
        }
}
