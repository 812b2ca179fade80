package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.NorveLorDetailsMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse

/**
 * Converts a battery savings details response to its domain model through
 * NorveLorDetailsMapper.
 */
internal val SavingsDetailsMapper = { response: NorveLorDetailsResponse ->
    NorveLorDetailsMapper.map(response)
}
