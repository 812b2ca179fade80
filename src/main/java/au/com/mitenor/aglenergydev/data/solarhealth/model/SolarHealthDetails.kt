/*
 * Holds domain solar health details: a three-level status, a required learn-more link, and an
 * optional day count and health-check link.
 */
package au.com.mitenor.aglenergydev.data.solarhealth.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

data class SolarHealthDetails(
    val healthStatus: HealthStatus,
    val learnMore: WebUrl,
    val lastStatusChangeInDays: String?,
    val beginSolarHealthCheck: WebUrl?
) {

    enum class HealthStatus { GREEN, AMBER, RED }
}
