/*
 * Defines the two sides of the battery readings screen. The presenter pushes loading, model,
 * readings, selection, sharing-event and error states into View. View reports retry and
 * events-info taps back to Presenter, which also gets the LifecyclePresenter hooks over View.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.ZoneId

object BatteryReadingsContract {
    interface View {
        fun showLoading()
        fun showBatteryModel(modelName: String)
        fun showLongIntervalReadings(readings: List<ChargeReading>, timeZone: ZoneId)
        fun showShortIntervalReadings(readings: List<ChargeReading>, timeZone: ZoneId)
        fun showSelectedReading(reading: ChargeReading)
        /**
         * The controller hides the count line when count is null and still shows the info link.
         */
        fun showSharingEvents(count: Int?, info: Link)
        fun navigateToEventsInfo(eventsInfo: Link)
        fun showError(cause: Throwable)
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun onEventsInfo(eventsInfo: Link)
    }
}
