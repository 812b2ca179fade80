/*
 * Carries one tooltip as parsed from JSON, where only the title is required.
 */
package au.com.mitenor.aglenergydev.data.common.tooltips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TooltipResponse(
    val title: String,
    val subtitle: String?,
    val url: String?,
)
