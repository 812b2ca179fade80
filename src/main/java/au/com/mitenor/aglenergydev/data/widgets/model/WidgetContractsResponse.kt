/*
 * Holds the contracts array of a JSON object as WidgetContract values.
 */
package au.com.mitenor.aglenergydev.data.widgets.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetContractsResponse(
  val contracts: List<WidgetContract>,
)
