/*
 * Function value that hands each throwable to ApiExceptionMapper.map.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

internal val SmartPeriodErrorMapper = { throwable: Throwable -> ApiExceptionMapper.map(throwable) }
