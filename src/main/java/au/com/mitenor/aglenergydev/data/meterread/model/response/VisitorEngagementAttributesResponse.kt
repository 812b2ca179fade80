/*
 * Holds a type string and nested Info details parsed from JSON; both classes have Moshi-generated
 * adapters, and no property has a default.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VisitorEngagementAttributesResponse(
    val type: String,
    val info: Info
) {
    @JsonClass(generateAdapter = true)
    data class Info(
        val userName: String,
        val socialId: String,
        val imei: String,
        val companyBranch: String,
        val companySize: Int
    )
}
