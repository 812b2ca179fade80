/*
 * Function value that turns an energy system usage response into its mapped model through
 * EnergySystemMapper.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.EnergySystemMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergySystemUsageResponse

internal val GranularUsageMapper = { response: EnergySystemUsageResponse ->
    EnergySystemMapper.map(response)
}
