/*
 * Converts a widget bill snapshot response into the BillSnapShot model. The resource type goes
 * through ResourceTypeMapper, and every other field is copied across unchanged.
 */
package au.com.mitenor.aglenergydev.widgets.model

import au.com.mitenor.aglenergydev.data.widgets.model.WidgetBillSnapshotResponse
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

object BillSnapshotMapper {
    fun mapSmallSnapShot(snapshotResponse: WidgetBillSnapshotResponse): BillSnapShot =
        BillSnapShot(
            resourceType = ResourceTypeMapper.map(snapshotResponse.resourceType),
            resourceName = snapshotResponse.resourceName,
            title = snapshotResponse.title,
            address = snapshotResponse.address,
            label = snapshotResponse.label,
            labelValue = snapshotResponse.labelValue,
            additionalLabel = snapshotResponse.additionalLabel,
            additionLabelValue = snapshotResponse.additionalLabelValue,
            accessibility = snapshotResponse.accessibility
        )
}
