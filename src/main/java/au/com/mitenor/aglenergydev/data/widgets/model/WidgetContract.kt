/*
 * Holds one contract entry read from JSON; only hasBattery and batteryStatus may be null.
 */
package au.com.mitenor.aglenergydev.data.widgets.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetContract(
  val hasBattery: Boolean?,
  val contractNumber: String,
  val address: String,
  val resourceType: String,
  val batteryStatus: String?,
  val billSnapshot: String,
)
