/*
 * Exposes ApiExceptionMapper.map as a function value for any Throwable.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper

internal val SavingsDetailsErrorMapper = { throwable: Throwable -> ApiExceptionMapper.map(throwable) }
