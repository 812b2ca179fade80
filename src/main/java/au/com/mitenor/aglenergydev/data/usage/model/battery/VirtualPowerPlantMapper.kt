/*
 * Converts a virtual power plant response into the domain VirtualPowerPlant. The response's time
 * zone is parsed once and used both as the result's zone and for reading BYOB event times. The
 * data part is mapped by its kind: BYOB data keeps event counts and parses each event's start and
 * end. Sales data copies participation, dispatches and an optional bill impact insight field by
 * field. The find-more link is wrapped as authenticated or simple by its flag.
 */
package au.com.mitenor.aglenergydev.data.usage.model.battery

import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

internal object VirtualPowerPlantMapper {

    fun map(response: VirtualPowerPlantResponse): VirtualPowerPlant {
        // ZoneId.of throws for an unknown zone id, so a bad timeZone fails the mapping before any
        // data is read.
        val zoneId = ZoneId.of(response.timeZone)
        return VirtualPowerPlant(
            timeZone = zoneId,
            data = when (val rawData = response.data) {
                is VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob -> {
                    // Only BYOB events carry timestamp strings that need parsing, so the formatter
                    // is built in this branch alone.
                    val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME.withZone(zoneId)
                    VirtualPowerPlant.VirtualPowerPlantDetails.Byob(
                        numberOfEvents = rawData.numberOfEvents,
                        maxEventsInContractYear = rawData.maxEventsInContractYear,
                        events = rawData.events.map {
                            VirtualPowerPlant.VirtualPowerPlantDetails.Byob.Event(
                                startDateTime = ZonedDateTime.parse(it.startDateTime, dateTimeFormatter),
                                endDateTime = ZonedDateTime.parse(it.endDateTime, dateTimeFormatter)
                            )
                        }
                    )
                }

                is VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales -> VirtualPowerPlant.VirtualPowerPlantDetails.Sales(
                    currentPeriodParticipation = rawData.currentPeriodParticipation,
                    dispatches = rawData.dispatches.map {
                        // dispatchWindowDate is copied as it is into dispatchDate, with no zone or
                        // parsing applied, unlike the BYOB event times.
                        VirtualPowerPlant.VirtualPowerPlantDetails.Sales.Dispatch(
                            dispatchDate = it.dispatchWindowDate,
                            durationInSeconds = it.durationInSeconds,
                            impact = it.impact
                        )
                    },
                    impactInsight = rawData.billImpactInsight?.let {
                        // When billImpactInsight is absent the mapped impactInsight is null rather
                        // than an empty object.
                        VirtualPowerPlant.VirtualPowerPlantDetails.Sales.ImpactInsight(
                            thisContractYearImpact = it.thisContractYearImpact,
                            lastContractYearImpact = it.lastContractYearImpact,
                            thisContractYearStartDate = it.thisContractYearStartDate
                        )
                    }
                )
            },
            findMore = when (response.findMore.authenticated) {
                // Matching both Boolean values makes this when exhaustive without an else,
                // mirroring the if/else used in StateOfChargeDetailsMapper.
                true -> WebUrl.Authenticated(response.findMore.url)
                false -> WebUrl.Simple(response.findMore.url)
            }
        )
    }
}
