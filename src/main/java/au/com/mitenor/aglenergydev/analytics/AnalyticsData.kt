package au.com.mitenor.aglenergydev.analytics

/**
 * Track information
 *
 * @property kind kind of track (e.g. [AnalyticsKind.STATE]/[AnalyticsKind.ACTION])
 * @property name event name
 * @property data event data
 */
data class AnalyticsData(
    val kind: AnalyticsKind,
    val name: String,
    val data: Map<String, String>? = null
)
