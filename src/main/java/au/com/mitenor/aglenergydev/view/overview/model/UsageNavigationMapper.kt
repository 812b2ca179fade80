/*
 * Chooses the usage screen for a contract. Battery electricity contracts open the contracts screen
 * unless the service hub flag is set. Every other contract opens the smart or basic usage screen,
 * chosen by meter type and given a copy of the contract whose electricity battery flag is cleared.
 */
package au.com.mitenor.aglenergydev.view.overview.model

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract.MeterType
import au.com.mitenor.aglenergydev.domain.common.ResourceType.Electricity
import au.com.mitenor.aglenergydev.view.usage.EnergyUsageContractsController
import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsageController
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageController
import com.bluelinelabs.conductor.Controller

object UsageNavigationMapper {

    /**
     * isServiceHubEnabled defaults to false, so callers that omit it send battery contracts to the
     * contracts screen.
     */
    fun map(selectedContract: EnergyContract, isServiceHubEnabled: Boolean = false): Controller {
        return when {
            // The smart cast to Electricity lets isBattery be read; a non-electricity contract
            // never matches this branch, whatever the flag.
            selectedContract.resourceType is Electricity &&
                selectedContract.resourceType.isBattery &&
                !isServiceHubEnabled -> EnergyUsageContractsController(selectedContract)
            else -> {
                var contract = selectedContract
                // Electricity contracts passed on always carry isBattery = false, whatever the
                // original value.
                val resourceType = contract.resourceType
                if (resourceType is Electricity) {
                    contract = contract.copy(
                        resourceType =
                        resourceType.copy(
                            isBattery =
                            false
                        )
                    )
                }
                // The meter type is read from the unmodified contract; the battery flag cleared
                // above does not change which screen is chosen.
                when (selectedContract.meterType) {
                    // The address comes from selectedContract, which matches the copy's because
                    // copy only replaced resourceType.
                    MeterType.SMART -> SmartUsageController(contract, selectedContract.address)
                    MeterType.BASIC -> BasicUsageController(contract, selectedContract.address)
                }
            }
        }
    }
}
