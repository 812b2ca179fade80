/*
 * Groups battery and solar savings totals with graph data built from dated Reading points.
 */
package au.com.mitenor.aglenergydev.domain.usage.battery

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.usage.model.battery.BatteryUserType
import org.threeten.bp.ZonedDateTime

data class NorveLorDetails(
    val batteryUserType: BatteryUserType?,
    val totalBatteryAndSolarSavings: Float,
    val totalSolarSavings: Float,
    val graphInformation: GraphInformation,
    val creditOrDiscountAmount: Float,
    val findOutMoreLink: Link
) {
    /**
     * One dated point holding the combined battery-and-solar value beside the solar-only value.
     */
    data class Reading(
        val dateTime: ZonedDateTime,
        val batteryAndSolar: Float,
        val solar: Float
    )
    /**
     * Spans graphStartDate to graphEndDate with two Reading series, per-period and accumulative,
     * each paired with its own count and largest value.
     */
    data class GraphInformation(
        val graphStartDate: ZonedDateTime,
        val graphEndDate: ZonedDateTime,
        val maxNumberOfPeriodReadings: Int,
        val largestPeriodValue: Int,
        val maxNumberOfAccumulativeReadings: Int,
        val largestAccumulativeValue: Int,
        val savingsPeriodData: List<Reading>,
        val savingsAccumulativeData: List<Reading>,
    )
}
