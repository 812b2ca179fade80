/*
 * Wraps ApiExceptionMapper.map as a lambda accepting any Throwable.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

internal val MobileUsageErrorMapper = { throwable: Throwable -> ApiExceptionMapper.map(throwable) }
