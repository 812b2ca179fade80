/*
 * Exposes ApiExceptionMapper.map as a function value over any Throwable.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

internal val GranularUsageErrorMapper = { throwable: Throwable -> ApiExceptionMapper.map(throwable) }
