/*
 * Converts a network response into domain solar health details. Status enums are matched by
 * constant name, and each link becomes a WebUrl.
 */
package au.com.mitenor.aglenergydev.data.solarhealth.model

import au.com.mitenor.aglenergydev.data.solarhealth.model.response.SolarHealthDetailsResponse

object SolarHealthDetailsMapper {

    fun map(response: SolarHealthDetailsResponse): SolarHealthDetails =
        SolarHealthDetails(
            healthStatus = SolarHealthDetails.HealthStatus.valueOf(response.healthStatus.name),
            learnMore = response.learnMore.toWebUrl(),
            lastStatusChangeInDays = response.lastStatusChangeInDays,
            beginSolarHealthCheck = response.beginSolarHealthCheck?.toWebUrl()
        )
}

internal fun SolarHealthDetailsResponse.mapToSolarHealthDetails(): SolarHealthDetails = SolarHealthDetailsMapper.map(this)
