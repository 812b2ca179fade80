/*
 * Coordinates the host screen. It forwards deep links to the view after filtering some out, tracks
 * push-notification and update-prompt analytics, and turns unauthorised-user signals into a
 * session-expired prompt. The launch link, channel id and splash flag from the constructor are
 * acted on only during the first onAttach. Session-expired prompts are shown only through the
 * subscription that onAttach starts, and onDetach drops the view.
 */
package au.com.mitenor.aglenergydev.view.host

import android.net.Uri

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import text.concat2.AccessibilityLabelFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect

class HostPresenter(
    private val link: Uri? = null,
    private val channelId: String? = null,
    private val loadSplash: Boolean = true,
    private val analytics: Analytics
) : HostContract.Presenter {
    companion object {
        private const val ANALYTICS_UPDATE = "cta.optionalupdate_Update"
        private const val ANALYTICS_UPDATE_CANCELLED = "cta.optionalupdate_NoThanks"
        private const val USAGE_PATH = "/d/usage"
        private const val METER_READ_PATH = "/d/meterread"
    }

    /**
     * Nullable so that calls arriving after onDetach do nothing through safe calls.
     */
    internal var view: HostContract.View? = null
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    private val jobsContainer = JobsContainer()
    /**
     * onUserUnauthorised emits here; userUnauthorisedFlow refers to the same object and is the one
     * the subscription collects.
     */
    private var userUnauthorisedState: MutableSharedFlow<Unit> = PublishFlow<Unit>()
    private var userUnauthorisedFlow: MutableSharedFlow<Unit> = userUnauthorisedState
    private var firstLoad = true

    // Drops links that the app handles without navigating to them.
    private fun filterDeeplink(deeplink: Uri): Uri? {
        // Examples: a path of /d/usage with no query returns null, while /d/usage?x=1 is kept; a
        // path whose first segment is aglmobileapp is kept only if it has an open query parameter.
        if ((deeplink.pathSegments?.firstOrNull() == "aglmobileapp" &&
                    (deeplink.query == null || !deeplink.queryParameterNames.contains("open")))
            || (deeplink.path?.startsWith(USAGE_PATH) == true && deeplink.query == null)
            || (deeplink.path?.startsWith(METER_READ_PATH) == true && deeplink.query == null)
        ) {
            return null
        }
        return deeplink
    }

    /**
     * Runs on the main-dispatcher scope; each emission shows session expiry only if a view is
     * still attached.
     */
    private fun getUserUnauthorisedSubscription(): Job = coroutineScope.launchMonitored {
        userUnauthorisedFlow.collect {
            view?.showSessionExpired()
        }
    }

    /**
     * Can be called at any time, unlike the constructor link; a non-null channelId is tracked as a
     * push-notification action whose label is built from the prefix and the id.
     */
    override fun onDeeplink(link: Uri, channelId: String?) {
        channelId?.let {
            // Track Push Notifications.
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, AccessibilityLabelFormatter.concat("cta.push_notification-", it)))
        }
        filterDeeplink(link)?.toString()?.let {
            view?.showDeeplink(it)
        }
    }

    /**
     * The view is cleared before the jobs, so nothing is shown to a detached view.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onUpdatePromptDismissed() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_UPDATE_CANCELLED))
    }

    override fun onUpdatePromptSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_UPDATE))
    }

    override fun onUserUnauthorised() {
        userUnauthorisedState.tryEmit(Unit)
    }

    override fun onAttach(view: HostContract.View) {
        this.view = view
        // A new subscription is made on every attach and stored in jobsContainer so onDetach can
        // clean it up.
        getUserUnauthorisedSubscription().addTo(jobsContainer)

        if (firstLoad) {
            channelId?.let {
                analytics.track(AnalyticsData(AnalyticsKind.ACTION, AccessibilityLabelFormatter.concat("cta.push_notification-", it)))
            }

            // Because showDeeplink returns Unit, this expression is non-null only when a link
            // exists and survives the filter. Otherwise the splash is shown if loadSplash is set.
            // For example, a launch link of /d/usage with no query gives the splash.
            if (link?.let {
                    filterDeeplink(link)?.toString()?.let {
                        view.showDeeplink(it)
                    }
                } == null && loadSplash) {
                view.showSplash()
            }
            // Set after the launch handling, so later attaches only re-subscribe and do not repeat
            // tracking, deep links or the splash.
            firstLoad = false
        }
    }
}
