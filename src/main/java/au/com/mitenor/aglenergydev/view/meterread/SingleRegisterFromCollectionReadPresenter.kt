/*
 * Drives the screen for reading one register of one meter chosen from a collection. The view is
 * held only between onAttach and onDetach, so every user action forwarded through view?. is
 * dropped while no view is attached. The first attach sends one screen-appeared analytics event
 * with the meter and register position, the dial format and an optional cide. Every attach shows
 * the register and, for meters with several registers, its numbered position.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

class SingleRegisterFromCollectionReadPresenter(
    private val analytics: Analytics,
    private val meter: Meter,
    private val registerToRead: Meter.Register,
    private val numberOfMeters: Int,
    private val indexOfSelectedMeter: Int,
    private val howToReadRegister: WebUrl,
    private val cide: String?,
    private val previousRegisterValue: String?
) : SingleRegisterFromCollectionReadContract.Presenter {

  private var view: SingleRegisterFromCollectionReadContract.View? = null
  /**
   * Set after the screen-appeared event is sent, so later attaches of a view do not send it again.
   */
  private var successfullyLoadedScreen = false

  override fun onHowToRead(url: WebUrl) {
    view?.navigateToInformation(url)
  }

  override fun onCancel() {
    analytics.track(
        AnalyticsData(
            kind = AnalyticsKind.ACTION,
            name = ANALYTICS_MULTI_INPUT_CANCEL))

    view?.navigateToPreviousScreen()
  }

  override fun onMeterRead(submission: Meter) {
    view?.submitReading(submission)
  }

  override fun onAttach(view: SingleRegisterFromCollectionReadContract.View) {
    this.view = view

    if (!successfullyLoadedScreen) {
      // Meter position uses indexOfSelectedMeter unchanged, while register position is shifted to
      // start at 1. For example, the second of three registers gives "2/3". A register not in the
      // list gives indexOf -1, which becomes "0/3".
      val analyticsData = mutableMapOf(
          ANALYTICS_METER_ATTRIBUTE to "$indexOfSelectedMeter/$numberOfMeters",
          ANALYTICS_REGISTER_ATTRIBUTE to "${meter.registers.indexOf(registerToRead).plus(ARRAY_OFFSET)}/${meter.registers.size}",
          ANALYTICS_DIGITS_ATTRIBUTE to registerToRead.dialFormat.toString())

      // The cide entry is added only when a value was supplied.
      cide?.let { analyticsData.put(CIDE_KEY, it) }

      analytics.track(
          AnalyticsData(
              kind = AnalyticsKind.STATE,
              name = ANALYTICS_SCREEN_APPEARED,
              data = analyticsData
          )
      )

      successfullyLoadedScreen = true
    }

    // Runs on every attach, so a re-attached view is filled again even though analytics is
    // skipped.
    view.showMeterRead(registerToRead, meter.id, howToReadRegister, previousRegisterValue)

    // A meter with a single register shows no "n of m" numbering.
    if (meter.registers.size > SINGLE_REGISTER) {
      view.displayNumberedRegister(
          meter.registers.indexOf(registerToRead).plus(ARRAY_OFFSET), meter.registers.size
      )
    }
  }

  /**
   * Clearing the view turns later view?. calls into no-ops instead of touching a detached view.
   */
  override fun onDetach() {
    view = null
  }

  /**
   * The submit outcome is modelled as loading, success carrying the read overview, or error
   * carrying its cause.
   */
  sealed class State {
    sealed class SubmitState : State() {
      object Loading : SubmitState()
      data class Success(val value: MeterReadOverview) : SubmitState()
      data class Error(val cause: Throwable) : SubmitState()
    }
  }

  private companion object {
    const val SINGLE_REGISTER = 1

    // Register positions are shown to the user starting from 1
    const val ARRAY_OFFSET = 1

    const val ANALYTICS_SCREEN_APPEARED = "app:meter-read:multi-input"

    const val ANALYTICS_MULTI_INPUT_CANCEL = "cta.meter-read:multi-home-input-cancel"

    const val ANALYTICS_METER_ATTRIBUTE = "Meter"

    const val ANALYTICS_REGISTER_ATTRIBUTE = "Register"

    const val ANALYTICS_DIGITS_ATTRIBUTE = "Digits"

    const val CIDE_KEY = "cide"
  }
}
