/*
 * Holds a service hub reply: one required string and two optional strings.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceHubResponse(
    val usage: String,
    val ssmr: String?,
    val managePlan: String?
)
