/*
 * Defines the presenter and view for the granular energy usage screen, where a period chart is
 * shown per energy system (grid, solar, battery or home) with optional breakdowns. User actions
 * such as picking a system, a period, a chart point or a battery reading go to the presenter. The
 * presenter replies with view calls that draw the chart, show the scrubbed time and readings, and
 * update accessibility text. Battery charge readings drive a separate state-of-charge graph.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayEnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayReading
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import org.threeten.bp.ZonedDateTime

internal object GranularEnergyUsageContract {

  interface Presenter : LifecyclePresenter<View> {
    fun onRetry()
    fun onGridEnergySystemSelected()
    fun onTotalValuesSelected()
    fun onPeriodSelected(selectedEnergyUsagePeriod: BatteryEnergyUsagePeriod)
    /**
     * Overload taking a chart point rather than a whole period; both share one name, so the
     * argument type picks the call.
     */
    fun onPeriodSelected(atSelectedEnergyUsage: EnergyUsage)
    fun onPeriodSelectionCancelled()
    fun onSolarEnergySystemSelected()
    fun onBatteryEnergySystemSelected()
    fun onHomeEnergySystemSelected()
    fun onBatteryReadingSelected(reading: StateOfChargeDetails.Reading)
    fun onStateOfChargeGraphSelected()
    fun onGranularUsageBreakdownSelected()
    fun onByobEventFindOutMoreSelected(linkUrl: WebUrl)
  }

  interface View {
    /**
     * The two BYOB event times are nullable, so the view must cope with having no event range.
     */
    fun showEnergySystem(
      periodReadings: List<EnergyUsage>,
      maxReadingValue: Int,
      maxNumberOfReadings: Int,
      visibleReadings: EnergyUsageVisibility,
      selectedReadings: EnergyUsageVisibility,
      selectedBatteryEnergyUsagePeriod: BatteryEnergyUsagePeriod,
      chartStartDateTime: ZonedDateTime,
      chartEndDateTime: ZonedDateTime,
      isHomeBreakdown: Boolean,
      isSolarBreakdown: Boolean,
      vppByobEventStartDateTime: ZonedDateTime?,
      vppByobEventEndDateTime: ZonedDateTime?
    )

    fun displayScrubTimeStamp(dateTime: ZonedDateTime)
    /**
     * Covers a scrubbed range with a start and an end rather than a single instant; the flag asks
     * for a month-style label on both ends.
     */
    fun showMonthlyScrubTimeStamp(
      startPeriod: ZonedDateTime,
      endPeriod: ZonedDateTime,
      monthTimestampForBothPeriods: Boolean
    )

    fun showByobEventFindMoreLink(findMoreLink: WebUrl)
    fun hideByobEventFindMoreLink()
    /**
     * Gets the same scrub data as the visual display plus battery level and state, so
     * accessibility text can describe the point.
     */
    fun handleScrubbingAccessibility(
      dateTime: ZonedDateTime,
      periodReading: DisplayEnergyUsage,
      isHomeBreakdownVisible: Boolean,
      isSolarBreakdownVisible: Boolean,
      selectedBatteryChargeLevel: Int,
      selectedBatteryUsageState: StateOfChargeDetails.UsageState
    )

    fun handleMonthlyScrubbingAccessibility(
      startPeriod: ZonedDateTime,
      endPeriod: ZonedDateTime,
      monthTimestampForBothPeriods: Boolean,
      periodReading: DisplayEnergyUsage
    )

    fun navigateToWebLink(webUrl: WebUrl)
    fun showError(cause: Throwable)
    fun showLoading()
    fun showHomeBreakdownSelector()
    fun hideBreakdownSelector()
    fun showSolarBreakdownSelector()
    fun showLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime)
    fun hideLastUpdatedTimestamp()
    // region battery usage
    fun showBatteryStateOfChargeSelector()

    fun hideBatteryStateOfChargeSelector()

    /**
     * This overload draws new readings; the no-argument one below shows the graph again without
     * new data.
     */
    fun showStateOfChargeGraph(readings: List<StateOfChargeDetails.Reading>, maxReadings: Int)

    fun showStateOfChargeGraph()

    fun hideStateOfChargeGraph()

    fun showSelectedBatteryReading(
      chargeLevel: Int,
      timeStamp: ZonedDateTime,
      batteryUsageState: StateOfChargeDetails.UsageState
    )

    /**
     * Non-breakdown views show charge and discharge side by side, while breakdown views get one
     * reading flagged as home or not.
     */
    fun showNonBreakdownBatteryUsage(
      chargingReading: DisplayReading,
      dischargingReading: DisplayReading,
      isPerHourMeasurement: Boolean
    )

    fun showBreakdownBatteryUsage(
      reading: DisplayReading,
      isPerHourMeasurement: Boolean,
      isHomeBreakdownReading: Boolean
    )
    // endregion

    // region grid usage
    fun showNonBreakdownGridUsage(
      importReading: DisplayReading,
      exportReading: DisplayReading,
      isPerHourMeasurement: Boolean
    )

    /**
     * Grid follows the battery pattern: the non-breakdown call above takes import and export
     * readings, and this one takes a single reading.
     */
    fun showBreakdownGridUsage(
      reading: DisplayReading,
      isPerHourMeasurement: Boolean,
      isHomeBreakdownReading: Boolean
    )
    // endregion

    // region solar usage
    fun showSolarUsage(
      reading: DisplayReading,
      isPerHourMeasurement: Boolean,
      isHomeBreakdownReading: Boolean
    )
    // endregion

    // region home usage
    fun showHomeUsage(
      reading: DisplayReading,
      isPerHourMeasurement: Boolean,
      isSolarBreakdownReading: Boolean
    )
    // endregion
  }
}
