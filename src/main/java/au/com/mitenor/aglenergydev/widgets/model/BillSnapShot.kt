/*
 * Holds the text fields for one bill snapshot shown in a widget. Only resourceType, resourceName,
 * title and accessibility are non-null.
 */
package au.com.mitenor.aglenergydev.widgets.model

import au.com.mitenor.aglenergydev.domain.common.ResourceType

data class BillSnapShot(
    val resourceType: ResourceType,
    val resourceName: String,
    val title: String,
    val address: String?,
    val label: String?,
    val labelValue: String?,
    val additionalLabel: String?,
    val additionLabelValue: String?,
    val accessibility: String
)
