/*
 * Singleton (Throwable) -> Throwable function whose invoke passes each error to
 * ApiExceptionMapper.map.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

object UrlBasicUsageBreakdownErrorMapper : (Throwable) -> Throwable {
    override fun invoke(throwable: Throwable): Throwable =
        ApiExceptionMapper.map(throwable)
}
