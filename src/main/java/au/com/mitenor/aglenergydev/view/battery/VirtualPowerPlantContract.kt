/*
 * Defines how the presenter and view of the virtual power plant screen talk to each other. The
 * presenter handles retries, the two find-out-more links and the selection of an event. It tells
 * the view to show loading or an error, open a web link, show the plant data or open granular
 * usage for an event's time window.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.ZonedDateTime

object VirtualPowerPlantContract {
  interface View {
    fun showLoading()
    fun showError(cause: Throwable)
    fun navigateToWebLink(webUrl: WebUrl)
    fun navigateToGranularEnergyUsage(
      contract: EnergyContract,
      cide: String?,
      eventStartDateTime: ZonedDateTime,
      eventEndDateTime: ZonedDateTime
    )

    fun displayVirtualPowerPlant(vpp: VirtualPowerPlant)
  }

  interface Presenter : LifecyclePresenter<View> {
    fun onRetry()
    fun onSalesFindOutMoreSelected(url: WebUrl)
    fun onByobFindOutMoreSelected(url: WebUrl)
    fun onByobEventSelected(
      startDateTime: ZonedDateTime,
      endDateTime: ZonedDateTime
    )
  }
}
