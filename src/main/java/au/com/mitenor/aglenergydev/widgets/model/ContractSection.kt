/*
 * Closed set of contract list entries compared through Equatable; Contract is its one declared
 * subtype.
 */
package au.com.mitenor.aglenergydev.widgets.model

import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.Equatable

sealed class ContractSection : Equatable {
    data class Contract(val resourceType: ResourceType, val address: String, val url: String) :
        ContractSection()
}
