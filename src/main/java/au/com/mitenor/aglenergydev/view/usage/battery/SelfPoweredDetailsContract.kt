/*
 * Defines the presenter and view for the self-powered details screen, which shows what share of
 * energy came from solar, battery and grid over a chosen period. The presenter gets retry, period
 * choice and chart point taps. It answers through view calls that draw a rolling chart, the
 * percentage details and the scrub timestamp.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.ZonedDateTime

internal object SelfPoweredDetailsContract {

  interface Presenter : LifecyclePresenter<View> {
    fun onRetry()
    fun totalSelfPoweredValuesSelected()
    fun periodSelectionCancelled()
    fun periodSelected(period: BatteryEnergyUsagePeriod)
    fun batteryNonDailyReadingPointSelected(xValueForScrubbing: SelfPoweredDetails.Reading)
    /**
     * Daily points arrive as a pair of readings and other periods as one; the view mirrors this
     * with a pair of times for daily scrubbing.
     */
    fun batteryDailyReadingPointSelected(
      readings: Pair<SelfPoweredDetails.Reading, SelfPoweredDetails.Reading>
    )
  }

  interface View {
    fun showLoading()
    fun showError(cause: Throwable)
    fun displayLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime)

    fun displaySelfPoweredRollingChart(
      maxNumberOfReadings: Int,
      selfPoweredReadings: List<SelfPoweredDetails.Reading>,
      selectedBatteryEnergyUsagePeriod: BatteryEnergyUsagePeriod,
      chartStartDateTime: ZonedDateTime,
      chartEndDateTime: ZonedDateTime
    )

    fun displaySelfPoweredDetails(
      selfPoweredPercentage: Float,
      solarPercentage: Float,
      batteryPercentage: Float,
      gridPercentage: Float,
      solarDisplayableValue: String,
      batteryDisplayableValue: String,
      gridDisplayableValue: String
    )

    fun displaySelfPoweredOverview(
      solarPercentage: Float,
      batteryPercentage: Float,
      gridPercentage: Float
    )

    /**
     * Three scrub timestamp forms exist: one time for weekly or yearly points, a start and an end
     * for monthly points, and a pair for daily points.
     */
    fun displayScrubbingTimestampForWeeklyOrYearlyPoint(
      yValueForScrubbing: ZonedDateTime,
      currentPeriod: BatteryEnergyUsagePeriod
    )

    fun displayScrubbingTimestampForMonthlyPoint(
      startingPointDateTime: ZonedDateTime,
      finishingPointDateTime: ZonedDateTime,
      displayMonthlyForBothTimestamps: Boolean
    )

    fun displayScrubbingTimestampForDailyPoint(yValuesForScrubbing: Pair<ZonedDateTime, ZonedDateTime>)
    fun hideLastUpdatedTimestamp()
  }
}
