/*
 * Exposes ApiExceptionMapper.map as a function value taking any Throwable.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

internal val EnergyUsageErrorMapper = { throwable: Throwable -> ApiExceptionMapper.map(throwable) }
