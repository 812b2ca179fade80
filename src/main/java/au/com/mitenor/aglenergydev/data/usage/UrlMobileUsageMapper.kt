/*
 * Function value that turns a mobile usage response into its mapped model through
 * MobileUsageMapper.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.MobileUsageMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.MobileUsageResponse

internal val UrlMobileUsageMapper = { response: MobileUsageResponse ->
    MobileUsageMapper.map(response)
}
