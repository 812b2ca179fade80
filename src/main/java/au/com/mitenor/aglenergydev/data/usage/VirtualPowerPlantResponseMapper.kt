/*
 * Adapts VirtualPowerPlantMapper.map into a function value from a virtual power plant response to
 * its domain model, so callers can pass the mapping itself as a function.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.battery.VirtualPowerPlantMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant

/**
 * Maps a [VirtualPowerPlantResponse] to a [VirtualPowerPlant] through [VirtualPowerPlantMapper].
 */
object VirtualPowerPlantResponseMapper : (VirtualPowerPlantResponse) -> VirtualPowerPlant {
    override fun invoke(response: VirtualPowerPlantResponse): VirtualPowerPlant = VirtualPowerPlantMapper.map(response)
}
