/*
 * Holds basic past period summaries read from an "items" JSON key, which may be absent or null.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BasicPastUsageWrapper(
    val items: List<PeriodSummary.BasicPast>?
)
