/*
 * Defines the view and presenter interfaces for a single-register read that the user can submit.
 * The presenter receives user actions such as read, retry, resubmit, cancel and leaving a message.
 * The view shows progress, errors and navigation targets.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmissionException
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object SubmittableSingleRegisterReadContract {
  /**
   * Wraps a failed submission together with the meters involved. As a data class, its equality
   * compares those meters and the cause.
   */
  data class SubmissionException(
      val meters: MutableList<Meter>,
      override val cause: MeterReadSubmissionException
  ) : Exception(cause)

  interface View {
    fun showMeterRead(meter: Meter)
    fun showSubmitting()
    fun navigateToSubmissionDetails(overview: MeterReadOverview, cide: String?)
    fun showError(cause: Throwable)
    fun navigateToPreviousScreen()
    fun navigateToInformation(url: WebUrl)
    fun showHowToRead(url: WebUrl)
    fun navigateToMessaging(
        meter: Meter,
        engagementAttributes: List<EngagementAttributes>?
    )
  }

  /**
   * Presenter attachment follows LifecyclePresenter, bound to this contract's View.
   */
  interface Presenter : LifecyclePresenter<View> {
    fun onMeterRead(meter: Meter)
    fun onRetry()
    fun onHowToRead(url: WebUrl)
    fun onCancel()
    fun onResubmit(meter: Meter)
    fun onLeaveMessage(engagementAttributes: List<EngagementAttributes>?)
  }
}
