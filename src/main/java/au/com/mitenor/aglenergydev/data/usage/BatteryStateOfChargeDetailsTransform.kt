/*
 * Exposes StateOfChargeDetailsMapper.map as a plain function value, so a battery state-of-charge
 * response can become StateOfChargeDetails wherever that function type is expected.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.battery.StateOfChargeDetailsMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.BatteryStateOfChargeResponse
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails

object BatteryStateOfChargeDetailsTransform : (BatteryStateOfChargeResponse) -> StateOfChargeDetails {
    override fun invoke(value: BatteryStateOfChargeResponse): StateOfChargeDetails =
        StateOfChargeDetailsMapper.map(value)
}
