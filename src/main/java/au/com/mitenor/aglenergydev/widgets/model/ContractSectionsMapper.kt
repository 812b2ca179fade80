/*
 * Turns a widget contracts response into list entries whose url depends on the widget kind: the
 * battery status link or the bill snapshot link.
 */
package au.com.mitenor.aglenergydev.widgets.model

import au.com.mitenor.aglenergydev.data.widgets.model.WidgetContractsResponse
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

object ContractSectionsMapper {
    fun mapBatteryContracts(contracts: WidgetContractsResponse): List<ContractSection> {
        // Contracts with no battery status are dropped, so the non-null assertion below follows
        // from this filter.
        return contracts.contracts.filter { it.batteryStatus != null }
            .map { contract ->
                ContractSection.Contract(
                    resourceType = ResourceTypeMapper.map(contract.resourceType),
                    address = contract.address,
                    url = contract.batteryStatus!!
                )
            }
    }

    fun mapEnergyContracts(contracts: WidgetContractsResponse): List<ContractSection> {
        // Every contract is kept, in response order, and uses its bill snapshot as the url.
        return contracts.contracts.map { contract ->
            ContractSection.Contract(
                resourceType = ResourceTypeMapper.map(contract.resourceType),
                address = contract.address,
                url = contract.billSnapshot
            )
        }
    }
}
