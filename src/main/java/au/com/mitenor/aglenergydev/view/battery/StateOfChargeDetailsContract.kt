/*
 * Defines how the presenter and view of the state-of-charge details screen talk to each other. The
 * presenter is attached through LifecyclePresenter and reacts to retries, the learn-more action
 * and reading selections. It drives the view through loading, error, web navigation and display
 * calls.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.ZonedDateTime

object StateOfChargeDetailsContract {

  interface View {
    fun showLoading()
    fun showError(cause: Throwable)
    fun navigateToWebLink(webUrl: WebUrl)
    fun displaySelectedEnergyReading(
      chargePercentage: Int,
      dateTime: ZonedDateTime,
      batteryState: StateOfChargeDetails.UsageState
    )

    fun displayCurrentEnergyReading(chargePercentage: Int, batteryManufacturer: String)
    /**
     * The view receives maxReadings separately from the list, so its value need not equal
     * readings.size.
     */
    fun displayFullChargeReadings(
      readings: List<StateOfChargeDetails.Reading>,
      maxReadings: Int
    )
    fun displayLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime)

    /**
     * The amount can be null, and the view must handle that case.
     */
    fun displaySharedAmount(amount: Int?)
  }

  interface Presenter : LifecyclePresenter<View> {
    fun onRetry()
    fun learnMoreSelected()
    fun batteryReadingSelected(reading: StateOfChargeDetails.Reading)
    fun currentBatteryChargeReadingSelected()
  }
}
