/*
 * Turns a usage summary failure into whatever ApiExceptionMapper.map returns, acting as a plain
 * throwable-to-throwable function.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

/**
 * Maps usage summary errors through [ApiExceptionMapper].
 */
object UsageSummaryErrorMapper : (Throwable) -> Throwable {
    override fun invoke(throwable: Throwable): Throwable = ApiExceptionMapper.map(throwable)
}
