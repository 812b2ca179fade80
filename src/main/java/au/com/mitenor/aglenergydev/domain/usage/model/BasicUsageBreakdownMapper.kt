package au.com.mitenor.aglenergydev.domain.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * Takes basic usage breakdown data and modifies it in a predictable way to support client usage,
 * keeping these workarounds encapsulated and independent of client code.
 */
object BasicUsageBreakdownMapper {

    private fun mapEmptyDataGraphState(response: UsageBreakdown.Basic): UsageBreakdown.Basic {
        // Integer division rounds down, so a 31-day period (start to end is 30 days apart) puts
        // the midpoint 15 days after start; a zero-length period puts it on the start date.
        val midPoint = response.billPeriod.startDate.plusDays(
            ChronoUnit.DAYS.between(
                response.billPeriod.startDate,
                response.billPeriod.endDate
            ) / 2
        )
        // Zero consumption and cost with CostType.NONE keeps the graph blank while still giving it
        // a point inside the period.
        val mockReadingInBillPeriod = UsageBreakdown.Basic.Reading(
            midPoint,
            UsageBreakdown.Basic.Reading.Consumption(
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.ESTIMATE,
                0.0,
                0.0,
                UsageBreakdown.Basic.Reading.Consumption.CostType.NONE
            ),
            false
        )
        // Marked as a projection so the end-of-period point reads as forecast rather than
        // measured.
        val mockReadingAtEndOfBillPeriod = UsageBreakdown.Basic.Reading(
            response.billPeriod.endDate,
            UsageBreakdown.Basic.Reading.Consumption(
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.PROJECTION,
                0.0,
                0.0,
                UsageBreakdown.Basic.Reading.Consumption.CostType.NONE
            ),
            false
        )
        // Both fake readings are appended after the existing ones, so any NONE readings already
        // present stay in the list ahead of them.
        return response.copy(readings = response.readings + listOf(mockReadingInBillPeriod) + listOf(
            mockReadingAtEndOfBillPeriod
        ))
    }

    /**
     * If we're looking at the current bill period, and there is no usage data to speak of, we
     * mock in two fake, predictable data points (one in the middle and one at the end of the bill
     * period) that allow building a blank dataset for the graph.
     *
     * @param isCurrentBillPeriod When applying this workaround, ensure we are only applying to the
     * current bill period.
     */
    fun map(response: UsageBreakdown.Basic, isCurrentBillPeriod: Boolean): UsageBreakdown =
        when {
            // An empty readings list also passes all(), so a current period with no readings at
            // all gets the two fake points.
            isCurrentBillPeriod && response.readings.all {
                it.consumption.type == UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.NONE
            } -> mapEmptyDataGraphState(response)

            else -> response
        }
}
