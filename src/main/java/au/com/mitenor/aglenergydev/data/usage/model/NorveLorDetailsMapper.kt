/*
 * Converts a savings details response into the domain model behind the savings graphs. map
 * resolves the account time zone, parses the period and cumulative readings with one zone-aware
 * formatter, derives a rounded y-axis upper bound for each series from its largest reading, then
 * assembles the graph information with the totals, battery user type, credit or discount amount
 * and link.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.battery.BatteryUserTypeMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.ceil
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Used to map the API [NorveLorDetailsResponse] to [NorveLorDetails]
 */
object NorveLorDetailsMapper {
  /**
   * Smallest upper bound used for the y-axis of the savings graphs.
   */
  private const val MIN_LARGEST_SAVINGS_AMOUNT: Float = 1f

  /**
   * Below this amount the upper bound is rounded up to a whole number, above it to a multiple of 4.
   */
  private const val MIN_AMOUNT_BEFORE_NON_DECIMAL_ROUNDING: Int = 10


  /**
   * Parses each reading's timestamp with the given formatter, so one unparseable timestamp throws
   * and fails the whole mapping.
   */
  private fun mapReadings(rawReadings: List<NorveLorDetailsResponse.Reading>, formatter: DateTimeFormatter): List<NorveLorDetails.Reading> =
    rawReadings.map {
      NorveLorDetails.Reading(
        dateTime = ZonedDateTime.parse(it.dateTime, formatter),
        batteryAndSolar = it.batteryAndSolar,
        solar = it.solar,
      )
    }

  /**
   * Values below 10 round up to the next whole number, e.g. 3.2 gives 4 and 9.01 gives 10; from 10
   * upward they round up to a multiple of 4, e.g. 10 gives ceil(2.5) = 3, so 12, and 13 gives 16.
   */
  private fun roundLargestSavingAmount(rawValue: Float): Int = if (rawValue < MIN_AMOUNT_BEFORE_NON_DECIMAL_ROUNDING) {
    BigDecimal(rawValue.toString()).setScale(0, RoundingMode.UP).toInt()
  } else {
    ceil(abs(rawValue / 4)).toInt() * 4
  }

  /**
   * Maps the [NorveLorDetailsResponse] API model to its domain equivalent.
   */
  fun map(savingsDetailsResponse: NorveLorDetailsResponse): NorveLorDetails {
    // ZoneId.of throws for an unknown or malformed zone id.
    val accountTimeZoneId = ZoneId.of(savingsDetailsResponse.info.timeZone)
    // Supplies the account zone for timestamps whose text carries no zone or offset of its own.
    val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME.withZone(accountTimeZoneId)
    val mappedPeriodReadings = mapReadings(savingsDetailsResponse.periodData.readings, dateTimeFormatter)
    val mappedCumulativeReadings = mapReadings(savingsDetailsResponse.cumulativeData.readings, dateTimeFormatter)

    // Seeding the candidates with 1f keeps the bound at least 1, so an empty or all-negative
    // series still gets a usable axis.
    val rawUpperBoundPeriod = listOf(
      mappedPeriodReadings.map { it.batteryAndSolar },
      mappedPeriodReadings.map { it.solar },
      listOf(MIN_LARGEST_SAVINGS_AMOUNT)
    )
      .flatten()
      .maxOrNull() ?: MIN_LARGEST_SAVINGS_AMOUNT

    val upperBoundPeriod = roundLargestSavingAmount(rawUpperBoundPeriod)

    // The cumulative bound follows the same rule as the period bound.
    val rawUpperBoundCumulative = listOf(
      mappedCumulativeReadings.map { it.batteryAndSolar },
      mappedCumulativeReadings.map { it.solar },
      listOf(MIN_LARGEST_SAVINGS_AMOUNT)
    )
      .flatten()
      .maxOrNull() ?: MIN_LARGEST_SAVINGS_AMOUNT

    val upperBoundCumulative = roundLargestSavingAmount(rawUpperBoundCumulative)

    // Graph start and end dates are ISO local dates taken at the start of day in the account zone.
    return NorveLorDetails(
      batteryUserType = BatteryUserTypeMapper.map(savingsDetailsResponse.creditOrDiscount.batteryAccountType),
      totalBatteryAndSolarSavings = savingsDetailsResponse.total.batteryAndSolar,
      totalSolarSavings = savingsDetailsResponse.total.solar,
      graphInformation = NorveLorDetails.GraphInformation(
        graphStartDate = LocalDate.parse(savingsDetailsResponse.info.startDate).atStartOfDay(accountTimeZoneId),
        graphEndDate = LocalDate.parse(savingsDetailsResponse.info.endDate).atStartOfDay(accountTimeZoneId),
        maxNumberOfPeriodReadings = savingsDetailsResponse.periodData.maxReadings,
        largestPeriodValue = upperBoundPeriod,
        maxNumberOfAccumulativeReadings = savingsDetailsResponse.cumulativeData.maxReadings,
        largestAccumulativeValue = upperBoundCumulative,
        savingsPeriodData = mappedPeriodReadings,
        savingsAccumulativeData = mappedCumulativeReadings
      ),
      creditOrDiscountAmount = savingsDetailsResponse.creditOrDiscount.amount,
      findOutMoreLink = savingsDetailsResponse.findMore
    )
  }

}
