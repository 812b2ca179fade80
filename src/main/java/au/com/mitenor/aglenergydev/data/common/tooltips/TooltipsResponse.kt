/*
 * Carries the tooltip pair as parsed from JSON, where only info is required.
 */
package au.com.mitenor.aglenergydev.data.common.tooltips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TooltipsResponse(
    val info: TooltipResponse,
    val restricted: TooltipResponse?,
)
