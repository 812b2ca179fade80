/*
 * Defines the presenter and view sides of the battery usage summary screen. The view passes retry,
 * refresh and the four section taps to the presenter, which is bound to the view's lifecycle
 * through LifecyclePresenter. The presenter answers by calling view methods that show loading,
 * errors, the summary, savings, and the usage and self-powered charts, or that open a detail
 * screen.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.ZonedDateTime

internal object BatteryUsageContract {

  interface Presenter : LifecyclePresenter<View> {
    fun onRetry()
    fun refresh()
    fun energyUsageSelected()
    fun savingsDetailsSelected()
    fun selfPoweredDetailsSelected()
    fun stateOfChargeSelected()
  }

  interface View {
    fun showBatteryUsage(batteryUsage: UsageSummary.Battery)
    fun showSavings(savings: UsageSummary.Battery.Savings)
    fun showError(cause: Throwable)
    /**
     * A separate entry from showError, so a failed refresh can be shown differently from a failed
     * load.
     */
    fun showRefreshError(cause: Throwable)
    fun showServiceConnecting()
    fun hideServiceConnecting()
    fun showLoading()
    fun hideLoading()
    fun showEnergyUsage(
      properties: List<EnergyUsage>,
      maxUsageValue: Int,
      maxNumberOfReadings: Int
    )

    fun showEnergyUsageUnavailable()
    fun showSelfPoweredDetailsUnavailable()
    fun displaySelfPoweredPercentage(selfPoweredPercentage: String)
    fun displaySelfPoweredChart(
      gridPercentage: Float,
      solarPercentage: Float,
      batteryPercentage: Float
    )
    fun hideBatteryUsageHeader()
    fun showBatteryUsageHeader()
    fun hideSavings()
    /**
     * All four detail navigations take the same EnergyContract and optional cide, matching the
     * presenter's four selection callbacks.
     */
    fun navigateToGranularEnergyUsage(energyContract: EnergyContract, cide: String?)
    fun navigateToDetailedSelfPowered(energyContract: EnergyContract, cide: String?)
    fun navigateToBatteryStateOfCharge(energyContract: EnergyContract, cide: String?)
    fun navigateToSavingsDetails(energyContract: EnergyContract, cide: String?)
    fun navigateToLink(webUrl: WebUrl)
    /**
     * Takes a nullable time, so the view must handle a missing last-update value.
     */
    fun displayLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime?)
  }
}
