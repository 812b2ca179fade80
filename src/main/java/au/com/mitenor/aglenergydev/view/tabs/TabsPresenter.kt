/*
 * Runs the tab screen. onAttach sets the account notification badge, shows widgets based on a
 * feature flag and starts a collector for push notifications. When in-app updates are enabled, it
 * also starts three collectors that watch the update manager's flows. Each collector is a
 * coroutine on a main-dispatcher scope, kept in a jobs container. Update results either show a
 * snackbar or start the update flow, and any failure goes to both the error logger and an
 * analytics error event. onDetach drops the view, cleans the jobs and cancels the update manager.
 */
package au.com.mitenor.aglenergydev.view.tabs

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.entity.data.isInAppUpdateEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isWidgetEnabled
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.domain.inappupdate.InAppUpdateContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.inappupdate.InAppUpdateState
import text.concat2.AccessibilityLabelFormatter
import com.google.android.play.core.appupdate.AppUpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

class TabsPresenter(
    private val badgeStore: BadgeStore,
    private val analytics: Analytics,
    private val featureRepository: FeatureRepository,
    private val facade: InAppUpdateContract.Facade,
    private val errorLogger: ErrorLogger,
    private val inAppUpdateManager: au.com.mitenor.aglenergydev.view.inappupdate.InAppUpdateContract.Manager,
) : TabsContract.Presenter {
    /**
     * Set only between onAttach and onDetach, so collector and tab callbacks use safe calls and do
     * nothing once the view is cleared.
     */
    private var view: TabsContract.View? = null
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Holds every job that onAttach starts, so onDetach can clean them all at once.
     */
    private val jobsContainer = JobsContainer()

    override fun onAttach(view: TabsContract.View) {
        this.view = view

        // This sets the badge once from the store's current state. Later changes come through the
        // push collector started below.
        if (badgeStore.shouldShowBadge) {
            view.showAccountNotificationBadge()
        } else {
            view.hideAccountNotificationBadge()
        }
        // When the flag is off, none of the three update collectors run, so neither the snackbar
        // nor the update prompt can appear.
        if (featureRepository.enabled.isInAppUpdateEnabled()) {
            getUpdateDownloadCollection().addTo(jobsContainer)
            getUpdateStateCollection().addTo(jobsContainer)
            getCheckUpdateAvailabilityCollection().addTo(jobsContainer)
        }
        view.showWidgets(isWidgetEnabled = featureRepository.enabled.isWidgetEnabled())
        getPushNotificationCollection().addTo(jobsContainer)
    }

    private fun getPushNotificationCollection() =
        coroutineScope.launchMonitored {
            // Each emission only acts as a trigger. The badge is decided by reading
            // shouldShowBadge again, not from the emitted value.
            badgeStore.newPushNotification.collect {
                if (badgeStore.shouldShowBadge) {
                    view?.showAccountNotificationBadge()
                } else {
                    view?.hideAccountNotificationBadge()
                }
            }
        }


    private fun getUpdateDownloadCollection() = coroutineScope.launchMonitored {
        // Both this collector and the state-flow collector show the snackbar for DOWNLOADED, so
        // either source can raise it.
        inAppUpdateManager.checkUpdateDownloaded().collectEither(
            onSuccess = { updateState ->
                if (updateState == InAppUpdateState.DOWNLOADED) {
                    view?.showUpdateSnackbar()
                }
            },
            onError = {
                errorLogger.track(it)
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_UPDATE_ERROR))
            }
        )
    }


    private fun getUpdateStateCollection() = coroutineScope.launchMonitored {
        inAppUpdateManager.getUpdateStateFlow().collectEither(
            onSuccess = { updateState ->
                when (updateState) {
                    InAppUpdateState.DOWNLOADED -> view?.showUpdateSnackbar()
                    // An INSTALLED state cancels the manager. Every state other than DOWNLOADED or
                    // INSTALLED is ignored.
                    InAppUpdateState.INSTALLED -> inAppUpdateManager.cancel()
                    else -> Unit
                }
            },
            onError = {
                errorLogger.track(it)
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_UPDATE_ERROR))
            }
        )
    }


    private fun getCheckUpdateAvailabilityCollection() = coroutineScope.launchMonitored {
        inAppUpdateManager.checkUpdateAvailability().collectEither(
            onSuccess = { updateInfo ->
                if (facade.shouldShowUpdatePrompt(updateInfo.availableVersionCode().toString())) {
                    analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_NAME_APPEARED))
                    view?.callStartUpdateFlow(updateInfo)
                }
            },
            onError = {
                errorLogger.track(it)
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_UPDATE_ERROR))
            }
        )
    }

    override fun onUpdateInstall(appUpdateManager: AppUpdateManager) {
        // The outcome comes back through task listeners rather than a coroutine, so this work is
        // not held in jobsContainer and is not cleaned by onDetach.
        appUpdateManager.completeUpdate().addOnSuccessListener {
            println("update install")
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_UPDATE_INSTALL))
        }.addOnFailureListener {
            errorLogger.track(it)
            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_UPDATE_ERROR))
        }
    }

    override fun onTabSelected(
        selectedItemId: Int,
        selectedItemTitle: String,
        selectedItemAnalyticsTag: String,
    ) {
        // The action name is built by joining the "cta.tabbar_" prefix with the tab's analytics
        // tag. The event is logged before the page changes.
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                AccessibilityLabelFormatter.concat("cta.tabbar_", selectedItemAnalyticsTag)
            )
        )
        view?.showPage(id = selectedItemId, name = selectedItemTitle)
    }

    override fun onDetach() {
        // Clearing the view first means a collector that emits while the jobs are being cleaned
        // finds no view to update.
        view = null
        jobsContainer.clean()
        inAppUpdateManager.cancel()
    }

    /**
     * These are the analytics event names for the optional-update install, error and prompt-shown
     * events.
     */
    companion object {
        private const val ANALYTICS_UPDATE_INSTALL = "cta.optionalupdate-install"

        private const val ANALYTICS_UPDATE_ERROR = "app:optional-update-error"

        private const val ANALYTICS_NAME_APPEARED = "app:optional-update"
    }
}
