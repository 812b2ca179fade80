/*
 * Function value that maps any throwable through ApiExceptionMapper.map.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

internal val UrlMobileUsageErrorMapper = { throwable: Throwable ->
    ApiExceptionMapper.map(throwable)
}
