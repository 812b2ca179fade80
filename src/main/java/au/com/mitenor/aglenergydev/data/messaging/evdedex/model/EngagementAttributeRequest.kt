/*
 * Request body that pairs a type string with engagement attributes; both are required when read
 * back.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex.model

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EngagementAttributeRequest(
    val type: String,
    val info: EngagementAttributes
)
