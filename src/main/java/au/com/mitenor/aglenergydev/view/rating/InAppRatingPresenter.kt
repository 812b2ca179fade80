/*
 * Decides what each rating-prompt choice does. Every handler first tracks an analytics event and
 * then updates the rating facade. Cancel, rate and feedback set when the prompt may next appear,
 * and rate and feedback also ask the attached view to act. The view is set by onAttach and cleared
 * by onDetach; while it is null, tracking and the gap still happen but nothing is opened.
 */
package au.com.mitenor.aglenergydev.view.rating

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.domain.rating.RatingContract
import au.com.mitenor.aglenergydev.util.ErrorLogger

internal class InAppRatingPresenter(
    private val ratingFacade: RatingContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics
) : InAppRatingContract.Presenter {

    /**
     * Nullable so that calls made after onDetach are dropped by the safe calls instead of reaching
     * a stopped dialog.
     */
    private var view: InAppRatingContract.View? = null

    override fun onCancel() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, CANCEL_ANALYTICS))
        // Postponing uses the shorter gap value of 3, against 6 for rating or leaving feedback.
        ratingFacade.setRatingDialogDisplayGap(THREE_MONTHS)
    }

    override fun onDetach() {
        view = null
    }

    override fun onLeaveFeedbackSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, LEAVE_FEEDBACK_ANALYTICS))
        ratingFacade.setRatingDialogDisplayGap(SIX_MONTHS)
        view?.leaveFeedback(ratingFacade.neighbourhoodLink)
    }

    override fun onRateAppSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, RATE_APP_ANALYTICS))
        ratingFacade.setRatingDialogDisplayGap(SIX_MONTHS)
        // Store launch failures come back through this lambda and are logged, not shown to the
        // user.
        view?.rateApp { errorLogger.track(it) }
    }

    /**
     * Tracked as STATE rather than ACTION because it marks the prompt appearing, not a tap; the
     * facade is then told the prompt has been shown.
     */
    override fun onRatingDisplayed(appearAnalyticsEvent: String) {
        analytics.track(AnalyticsData(AnalyticsKind.STATE, appearAnalyticsEvent))
        ratingFacade.setRatingDialogDisplayed()
    }

    override fun onAttach(view: InAppRatingContract.View) {
        this.view = view
    }

    companion object {
        private const val SIX_MONTHS = 6
        private const val THREE_MONTHS = 3

        private const val CANCEL_ANALYTICS = "cta.inapprating_rate-later"
        private const val LEAVE_FEEDBACK_ANALYTICS = "cta.inapprating_leave-feedback"
        private const val RATE_APP_ANALYTICS = "cta.inapprating_rate-the-app"
    }
}
