/*
 * Turns a failure from a meter read submission into the exception callers should handle. Only an
 * HTTP 400 gets special treatment: its error body is parsed as MeterReadSubmissionErrorResponse
 * and, depending on its type field, becomes an Invalid or External MeterReadSubmissionException.
 * Every other error goes to ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.moshi
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadSubmissionErrorResponse
import retrofit2.HttpException

object MeterReadSubmissionErrorMapper {

    fun map(error: Throwable): Throwable =
        if (error is HttpException && error.code() == 400) {
            error.response()
                ?.errorBody()
                ?.source()
                ?.peek()
                ?.let {
                    // A body that fails to parse becomes null instead of throwing, so the original
                    // HttpException is returned unchanged.
                    runCatching {
                        moshi
                            .adapter(MeterReadSubmissionErrorResponse::class.java)
                            .fromJson(it)
                    }.getOrNull()
                }
                ?.let {
                    // For example, type "invalid-sap" gives Invalid carrying the response's
                    // meters. Any unrecognised type yields null, so the elvis below falls back to
                    // the original error.
                    when (it.type) {
                        "invalid-sap" -> MeterReadSubmissionException.Invalid(
                            meters = it.meters,
                        )

                        "open-messaging" -> MeterReadSubmissionException.External(
                            engagementAttributes = it.engagementAttributes
                                ?.map { engagementAttribute ->
                                    EngagementAttributes.VisitorInfo(
                                        userName = engagementAttribute.info.userName,
                                        socialId = engagementAttribute.info.socialId,
                                        imei = engagementAttribute.info.imei,
                                        companyBranch = engagementAttribute.info.companyBranch,
                                        companySize = engagementAttribute.info.companySize,
                                    )
                                },
                        )

                        else -> null
                    }
                }
                ?: error
        } else {
            ApiExceptionMapper.map(error)
        }
}
