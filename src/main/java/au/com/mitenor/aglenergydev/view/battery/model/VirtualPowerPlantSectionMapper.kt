/*
 * Turns a VirtualPowerPlant into the ordered list of display sections for one screen, choosing the
 * layout by the subtype of its data. The Sales case shows a participation summary, then a header,
 * one row per dispatch with the newest first, and a total row when there are dispatches, followed
 * by an optional impact insight. The Byob case shows a participation summary, then a header and
 * one row per event with the newest first. Durations are turned into resource strings by
 * getDurationText, and impacts are formatted to two decimals.
 */
package au.com.mitenor.aglenergydev.view.battery.model

import android.content.res.Resources

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import au.com.mitenor.aglenergydev.util.secondsToHoursMinutesAndSeconds

object VirtualPowerPlantSectionMapper {

    /**
     * Pattern used for every impact value; for example 3.456 becomes "3.46", with the decimal
     * separator taken from the default locale.
     */
    private const val twoDecimalPoint = "%.2f"

    fun map(virtualPowerPlant: VirtualPowerPlant, resources: Resources): List<VirtualPowerPlantSection> {
        val sections = mutableListOf<VirtualPowerPlantSection>()
        when (val details = virtualPowerPlant.data) {
            is VirtualPowerPlant.VirtualPowerPlantDetails.Sales -> {
                sections.add(
                    VirtualPowerPlantSection.CurrentPeriodParticipation.Sales(
                        duration = getDurationText(details.currentPeriodParticipation.durationInSeconds, resources),
                        numOfDays = details.currentPeriodParticipation.numberOfDaysInPeriod,
                        impact = twoDecimalPoint.format(details.currentPeriodParticipation.impact),
                        findMoreLink = virtualPowerPlant.findMore
                    )
                )
                // The header is added only when dispatch rows follow it, and the check before the
                // total row uses the same condition, so a header never appears without its rows
                // and total.
                if (details.dispatches.isNotEmpty()) {
                    sections.add(
                        VirtualPowerPlantSection.EventHeader(
                            type = VirtualPowerPlantSection.EventHeader.Type.SALES
                        )
                    )
                }
                // The totals are summed in the same loop that adds the rows, so the total row
                // always matches the rows listed above it; for example dispatches of 600 s and
                // 1500 s give 2100 s, which is shown as 35 minutes.
                var totalDurationInSeconds = 0
                var totalImpact = 0.0
                details.dispatches.sortedByDescending { it.dispatchDate }.forEach {
                    totalDurationInSeconds += it.durationInSeconds
                    totalImpact += it.impact
                    sections.add(
                        VirtualPowerPlantSection.Event.Sales(
                            timeZone = virtualPowerPlant.timeZone,
                            eventDay = it.dispatchDate,
                            duration = getDurationText(it.durationInSeconds, resources),
                            impact = twoDecimalPoint.format(it.impact)
                        )
                    )
                }
                if (details.dispatches.isNotEmpty()) {
                    sections.add(
                        VirtualPowerPlantSection.SalesTotal(
                            totalDuration = getDurationText(totalDurationInSeconds, resources),
                            totalImpact = twoDecimalPoint.format(totalImpact)
                        )
                    )
                }
                // The insight is added only when present, and it always comes after the total row.
                details.impactInsight?.let {
                    sections.add(
                        VirtualPowerPlantSection.ImpactInsight(
                            thisContractYearImpact = twoDecimalPoint.format(it.thisContractYearImpact),
                            lastContractYearImpact = twoDecimalPoint.format(it.lastContractYearImpact),
                            thisContractYearStartDate = it.thisContractYearStartDate
                        )
                    )
                }
            }
            is VirtualPowerPlant.VirtualPowerPlantDetails.Byob -> {
                sections.add(
                    VirtualPowerPlantSection.CurrentPeriodParticipation.Byob(
                        numOfEvents = details.numberOfEvents,
                        maxEvents = details.maxEventsInContractYear,
                        findMoreLink = virtualPowerPlant.findMore
                    )
                )
                if (details.events.isNotEmpty()) {
                    sections.add(
                        VirtualPowerPlantSection.EventHeader(
                            type = VirtualPowerPlantSection.EventHeader.Type.BYOB
                        )
                    )
                }
                // Counts events by the day of year of their start. For example, two events
                // starting on day 45 both get showTime true, while a lone event on day 46 gets
                // false.
                val groupedEvents =
                    details.events.groupingBy { it.startDateTime.dayOfYear }.eachCount()
                // After the descending sort, isLast is true only for the final row, which is the
                // event with the earliest start.
                details.events.sortedByDescending { it.startDateTime }
                    .forEachIndexed { index, event ->
                        sections.add(
                            VirtualPowerPlantSection.Event.Byob(
                                timeZone = virtualPowerPlant.timeZone,
                                startDateTime = event.startDateTime,
                                endDateTime = event.endDateTime,
                                showTime = (groupedEvents[event.startDateTime.dayOfYear]
                                    ?: 0) > 1,
                                isLast = index == details.events.size - 1
                            )
                        )
                    }
            }
        }
        return sections
    }

    /**
     * Zero hours and minutes with some seconds gives the less-than-a-minute text, and exactly zero
     * gives the minute text with 0. Under an hour gives minutes only, and otherwise hours and
     * minutes are shown while leftover seconds are dropped. For example, if 3725 splits to 1 h 2
     * min 5 s, the hour-minute text gets 1 and 2.
     */
    private fun getDurationText(duration: Int, resources: Resources) =
        duration.secondsToHoursMinutesAndSeconds().let {
            when {
                it.hours == 0 && it.minutes == 0 -> {
                    when {
                        it.seconds > 0 -> resources.getString(R.string.vpp_less_than_one_minute)
                        else -> resources.getString(R.string.vpp_minute, 0)
                    }
                }
                it.hours == 0 && it.minutes > 0 -> resources.getString(
                    R.string.vpp_minute,
                    it.minutes
                )
                else -> resources.getString(R.string.vpp_hour_minute, it.hours, it.minutes)
            }
        }
}
