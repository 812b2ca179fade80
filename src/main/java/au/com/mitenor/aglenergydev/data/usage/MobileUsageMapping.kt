/*
 * Wraps MobileUsageMapper.map as a function value taking a MobileUsageResponse.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.MobileUsageMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.MobileUsageResponse

internal val MobileUsageMapping = { response: MobileUsageResponse -> MobileUsageMapper.map(response) }
