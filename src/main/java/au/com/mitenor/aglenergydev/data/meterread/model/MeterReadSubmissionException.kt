/*
 * Failures a meter read submission can end in. Invalid carries per-meter details from the error
 * response, and External carries optional engagement attributes; MeterReadSubmissionErrorMapper
 * builds both.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadSubmissionErrorResponse

sealed class MeterReadSubmissionException : Exception() {

    data class Invalid(
        val meters: List<MeterReadSubmissionErrorResponse.Meter>,
    ) : MeterReadSubmissionException()

    data class External(
        val engagementAttributes: List<EngagementAttributes>?,
    ) : MeterReadSubmissionException()
}
