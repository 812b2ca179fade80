/*
 * Defines the view and presenter contract for a screen where registers on several meters are read
 * and submitted. The Presenter takes user events such as register selection, register changes,
 * submit, confirm or reject, retry, cancel and help. It answers by calling the View's show, hide,
 * update and navigate methods. LifecyclePresenter binds a Presenter to its View. The shown code
 * holds only these declarations; the behaviour comes from their implementers.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object MultiMeterMultiMultiRegisterReadContract {

  interface View {

    fun showLoading()

    fun showMeters(meters: List<Meter>)

    fun showHowToRead(howToRead: WebUrl)

    fun showError(cause: Throwable)
    fun showReadyToSubmit()
    fun hideReadyToSubmit()

    fun showSubmission()
    fun hideSubmission()

    fun showSubmitting()

    fun navigateToPreviousScreen()
    fun navigateToHowToRead(url: WebUrl)
    /**
     * Carries the meter count, the selected meter's index, the help URL and the register's value
     * before the change to the register entry screen.
     */
    fun navigateToRegisterEntry(
      meter: Meter,
      register: Meter.Register,
      numberOfMeters: Int,
      indexOfSelectedMeter: Int,
      howToReadMeter: WebUrl,
      cide: String?,
      registerValueBeforeChange: String?)

    /**
     * Updates one register in place, found by the meter's id string, so only that register needs
     * to be redrawn.
     */
    fun updateRegister(meterId: String, register: Meter.Register)

    fun showSubmissionConfirmation()
    fun navigateToSubmissionDetails(overview: MeterReadOverview, cide: String?)
    fun navigateToMessaging(meters: List<Meter>, engagementAttributes: List<EngagementAttributes>?)
  }

  interface Presenter : LifecyclePresenter<MultiMeterMultiMultiRegisterReadContract.View> {
    fun onRetry()
    fun onRegisterSelected(register: Meter.Register, meterNumber: String)
    /**
     * The changed reading arrives as a whole Meter rather than as a single register.
     */
    fun onRegisterChanged(submittedMeter: Meter)
    fun onSubmitTapped()
    fun onConfirmSubmission()
    fun onRejectSubmission()
    fun onCancel()
    fun onHowToReadTapped(url: WebUrl)

    fun onLeaveMessage(meters: List<Meter>, engagementAttributes: List<EngagementAttributes>?)
  }
}
