/*
 * Holds a bill snapshot decoded by a Moshi-generated adapter. Nullable fields may be missing or
 * null in the JSON, but non-null fields must be present.
 */
package au.com.mitenor.aglenergydev.data.widgets.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetBillSnapshotResponse(
    val contractNumber: String,
    val address: String?,
    val resourceType: String,
    val resourceName: String,
    val title: String,
    val label: String?,
    val labelValue: String?,
    val additionalLabel: String?,
    val additionalLabelValue: String?,
    val accessibility: String
)
