/*
 * Drives a mobile service's usage screen: attaching shows the service number and then, by service
 * status, either shows an inactive or in-flight state or starts two coroutines on a
 * main-dispatcher scope. One coroutine fetches usage from the facade on the IO dispatcher, maps it
 * to the screen model and emits Loading, Success or Error into a shared state stream. The other
 * collects that stream and turns each state into view calls and analytics events. The flags
 * successfullyLoadedScreen and errorScreenEventTracked outlive detach and retry, so first-load
 * events fire once, and errors after a successful load show a refresh error instead of the full
 * error screen.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.entity.data.isUsageTelcoAdditionalDataAlertEnabled
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage as TelcoMobileUsage
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage.DataBoostImpediment
import au.com.mitenor.aglenergydev.data.usage.model.telco.TelecommunicationService
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.toOrdinal
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsageMapper
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * mobileService fixes which service id is fetched and supplies the number and product name shown
 * in every state.
 */
class MobileUsagePresenter(
    private val usageFacade: UsageContract.Facade,
    internal val featureRepository: FeatureRepository,
    internal val mobileService: TelecommunicationService.Mobile,
    internal val analytics: Analytics,
    internal val errorLogger: ErrorLogger
) : MobileUsageContract.Presenter {

    /**
     * Every use goes through a safe call, so states or clicks that arrive after onDetach reach no
     * view and are dropped.
     */
    internal var view: MobileUsageContract.View? = null

    /**
     * Written by getUsageCollection and by the onStart of getUsageFlow; read only by
     * getUsageStateCollection.
     */
    internal val state = PublishFlow<State>()
    /**
     * Jobs launched here are added to jobsContainer, which both onDetach and onRetry clean.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    private val jobsContainer = JobsContainer()

    /**
     * The last mapped usage, kept for onRefresh to redraw progress; null until the first Success
     * and not cleared afterwards.
     */
    internal var mobileUsage: MobileUsage? = null
    /**
     * Set after the first Success and never reset in this class, so first-load analytics fire once
     * and later errors use showRefreshError.
     */
    internal var successfullyLoadedScreen = false
    /**
     * Set on the first Error, so the error screen event fires once per presenter even across
     * retries.
     */
    internal var errorScreenEventTracked = false

    override fun onAttach(view: MobileUsageContract.View) {
        this.view = view

        // Every status branch starts from the same placeholder: header hidden and the service
        // number shown.
        view.hideServiceHeader()
        view.showServiceInformation(mobileNumber = mobileService.mobileNumber)

        when (mobileService.status) {
            Status.ACTIVE -> {
                // The state collector is launched before the usage fetch, and onRetry keeps the
                // same order.
                getUsageStateCollection().addTo(jobsContainer)
                getUsageCollection().addTo(jobsContainer)

                // On a re-attach after a load, the snapshot event is tracked here, because the
                // collector tracks it only on the first Success; for example, attach, Success
                // (tracked there), detach, attach again (tracked here only).
                if (successfullyLoadedScreen) analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT))
            }
            Status.INACTIVE -> {
                view.showInactiveConnection()
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT))
            }
            Status.IN_FLIGHT -> {
                view.showInFlightConnection()
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT))
            }
            else -> throw UnsupportedOperationException("Unexpected service status")
        }
    }

    /**
     * The view is cleared before the jobs are cleaned, so any state handled in between finds a
     * null view.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onCallUsSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_PHONE_NUMBER))
        view?.navigateToPhone(MOBILE_SUPPORT_PHONE_NUMBER)
    }

    override fun onExcessChargesSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_EXCESS_CHARGES))

        // Analytics is tracked even when the facade has no link and nothing is opened.
        usageFacade.mobileExcessChargesLink?.let { view?.navigateToLink(it) }
    }

    override fun onMessageUsSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MESSAGE_US))
        view?.navigateToMessaging(TELCO_ENTRY_POINT)
    }

    /**
     * No refetch happens here; progress is redrawn from the cached usage, and nothing happens
     * before the first Success.
     */
    override fun onRefresh() {
        mobileUsage?.let {
            view?.showUsageProgress(it)
        }
    }

    /**
     * Cancels both running jobs and relaunches them; the new fetch emits Loading again through
     * onStart, while the error event is not tracked again.
     */
    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_USAGE_SNAPSHOT_ERROR_RETRY))
        view?.showRetryInProgress()
        jobsContainer.clean()
        getUsageStateCollection().addTo(jobsContainer)
        getUsageCollection().addTo(jobsContainer)
    }

    /**
     * collectEither splits each Either: successes are mapped with MobileUsageMapper, so the state
     * carries the screen model, and failures become State.Error.
     */
    private fun getUsageCollection() = coroutineScope.launchMonitored {
        getUsageFlow().collectEither(
            onSuccess = {
                state.tryEmit(State.Success(MobileUsageMapper.map(it)))
            },
            onError = {
                state.tryEmit(State.Error(it))
            }
        )
    }

    private fun getUsageStateCollection() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                // Shown on the first load and again on every retry or re-attach fetch.
                State.Loading -> {
                    view?.showServiceInformation(mobileNumber = mobileService.mobileNumber)
                    view?.showLoading()
                }
                is State.Success -> {
                    mobileUsage = it.value

                    // The flag is read on each Success, so a change applies from the next
                    // emission.
                    val isAdditionalDataAlertEnabled = featureRepository.enabled.isUsageTelcoAdditionalDataAlertEnabled()

                    // Data counts as barred unless an exceeded allowance reports otherwise
                    val isDataBarred = when {
                        it.value.dataBoostImpediment is DataBoostImpediment.MaximumExtraAllowanceExceeded && isAdditionalDataAlertEnabled -> (it.value.dataBoostImpediment as DataBoostImpediment.MaximumExtraAllowanceExceeded).isDataBarred
                        else -> true
                    }

                    // The view is the receiver for the whole block, which is skipped when the view
                    // is null.
                    view?.apply {
                        hideServiceInformation()
                        showMobileUsageSummary(
                            productName = mobileService.productName,
                            mobileNumber = mobileService.mobileNumber,
                            mobileUsage = it.value,
                            dataBarred = it.value.dataBoostImpediment is DataBoostImpediment.MaximumExtraAllowanceExceeded && (it.value.dataBoostImpediment as DataBoostImpediment.MaximumExtraAllowanceExceeded).isDataBarred
                        )

                        // The over-allowance description needs both additional data and the flag;
                        // otherwise the within-allowance one is used, each given isDataBarred.
                        if (it.value.additionalData != null && isAdditionalDataAlertEnabled) {
                            setContentDescriptionOverAllowance(mobileService.productName, it.value, isDataBarred)
                        } else {
                            setContentDescriptionWithinAllowance(mobileService.productName, it.value, isDataBarred)
                        }

                        // The limit is shown whenever isDataBarred holds, so it is hidden only for
                        // an exceeded, unbarred allowance with the flag on.
                        showUsageDataInfo(
                            totalDataUsed = it.value.totalDataUsed,
                            totalDataLimit = it.value.totalDataLimit,
                            showUsageLimit = isDataBarred,
                        )

                        // The additional data panel needs the flag as well as additionalData,
                        // matching the description choice above.
                        if (it.value.additionalData != null && isAdditionalDataAlertEnabled) {
                            showAdditionalUsageDataInfo(
                                additionalLimit = it.value.additionalData?.limit!!,
                                additionalCost = it.value.additionalData?.cost!!
                            )
                        } else {
                            hideAdditionalUsageDataInfo()
                        }

                        // hasAdditionalData depends only on additionalData being present, not on
                        // the flag.
                        showAllowanceLimit(
                            limit = it.value.baseDataLimit,
                            hasAdditionalData = it.value.additionalData != null
                        )

                        // The extra progress segment also depends only on additionalData, so it
                        // can show while the additional data panel is hidden.
                        if (it.value.additionalData != null) {
                            showAdditionalDataProgress(
                                totalDataLimit = it.value.totalDataLimit,
                            )
                        } else {
                            hideAdditionalDataProgress()
                        }

                        showUsageProgress(it.value)
                        // Formatted once as integer text and reused by the disclaimer and every
                        // disclaimer variant below.
                        val maximumAdditionalDataAllowance = it.value.maximumExtraDataAllowance.toInt().toString()
                        // The display disclaimer is the opposite of the alert path: shown only
                        // when the flag is off.
                        if (isAdditionalDataAlertEnabled) {
                            hideAdditionalDataDisplayDisclaimer()
                        } else {
                            showAdditionalDataDisplayDisclaimer(
                                maximumExtraDataAllowance = maximumAdditionalDataAllowance,
                            )
                        }

                        // Alerts need the flag; each impediment picks its alert, and any other
                        // impediment or a disabled flag hides it.
                        if (isAdditionalDataAlertEnabled) {
                            when (val dataBoostImpediment = it.value.dataBoostImpediment) {
                                is DataBoostImpediment.MaximumExtraAllowanceNotReached -> showUsageAlertWithMaxExtraAllowanceNotReached(
                                    extraAllowanceOrdinal = dataBoostImpediment.extraAllowance.toInt().toOrdinal(),
                                )
                                is DataBoostImpediment.MaximumExtraAllowanceReached -> showUsageAlertWithMaxExtraAllowanceReached(
                                    maximumExtraAllowanceOrdinal = it.value.maximumExtraDataAllowance.toInt().toOrdinal(),
                                )
                                is DataBoostImpediment.MaximumExtraAllowanceExceeded -> showUsageAlertWithMaxExtraAllowanceExceeded(
                                    dataBarred = dataBoostImpediment.isDataBarred,
                                )
                                else -> hideUsageAlert()
                            }
                        } else {
                            hideUsageAlert()
                        }

                        // A disclaimer is always shown, chosen by impediment regardless of the
                        // flag, which is passed through for the view to use.
                        when (val dataBoostImpediment = it.value.dataBoostImpediment) {
                            is DataBoostImpediment.MaximumExtraAllowanceNotReached -> showDisclaimerWithMaxExtraAllowanceNotReached(
                                extraAllowanceOrdinal = dataBoostImpediment.extraAllowance.toInt().toOrdinal(),
                                maximumExtraDataAllowance = maximumAdditionalDataAllowance,
                                mobileSupportPhoneNumber = MOBILE_SUPPORT_PHONE_NUMBER,
                                isAdditionalDataAlertEnabled = isAdditionalDataAlertEnabled,
                            )
                            is DataBoostImpediment.MaximumExtraAllowanceReached -> showDisclaimerWithMaxExtraAllowanceReached(
                                maximumExtraDataAllowanceOrdinal = it.value.maximumExtraDataAllowance.toInt().toOrdinal(),
                                maximumExtraDataAllowance = maximumAdditionalDataAllowance,
                                mobileSupportPhoneNumber = MOBILE_SUPPORT_PHONE_NUMBER,
                                isAdditionalDataAlertEnabled = isAdditionalDataAlertEnabled,
                            )
                            is DataBoostImpediment.MaximumExtraAllowanceExceeded -> showDisclaimerWithMaxExtraAllowanceExceeded(
                                maximumExtraDataAllowance = maximumAdditionalDataAllowance,
                                mobileSupportPhoneNumber = MOBILE_SUPPORT_PHONE_NUMBER,
                                isAdditionalDataAlertEnabled = isAdditionalDataAlertEnabled,
                                dataBarred = dataBoostImpediment.isDataBarred,
                            )
                            else -> showDisclaimerWithinAllowance(
                                maximumExtraDataAllowance = maximumAdditionalDataAllowance,
                                mobileSupportPhoneNumber = MOBILE_SUPPORT_PHONE_NUMBER,
                                isAdditionalDataAlertEnabled = isAdditionalDataAlertEnabled,
                            )
                        }
                    }

                    // Runs only on the first Success in this presenter's life, so re-emissions and
                    // successful retries track nothing here.
                    if (!successfullyLoadedScreen) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT))
                        if (isAdditionalDataAlertEnabled) {
                            // Only with the flag on: NotReached and Reached share the data-boost
                            // event, Exceeded splits by isDataBarred, and any other impediment
                            // counts as within allowance.
                            when (val dataBoostImpediment = it.value.dataBoostImpediment) {
                                is DataBoostImpediment.MaximumExtraAllowanceNotReached -> analytics.track(
                                    AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT_DATA_BOOST)
                                )
                                is DataBoostImpediment.MaximumExtraAllowanceReached -> analytics.track(
                                    AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT_DATA_BOOST)
                                )
                                is DataBoostImpediment.MaximumExtraAllowanceExceeded -> {
                                    if (dataBoostImpediment.isDataBarred) {
                                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT_BARRED))
                                    } else {
                                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT_UNBARRED))
                                    }
                                }
                                else -> analytics.track(
                                    AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT_WITHIN_ALLOWANCE)
                                )
                            }
                        }

                        // Set after tracking, so a failure inside the view calls above leaves the
                        // first-load events to be tracked on the next Success.
                        successfullyLoadedScreen = true
                    }
                }
                is State.Error -> {
                    // Every error is logged, while the analytics event below fires only once.
                    errorLogger.track(it.cause)
                    if (!errorScreenEventTracked) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_USAGE_SNAPSHOT_ERROR))

                        errorScreenEventTracked = true
                    }
                    // Before any success the full error screen replaces the content; afterwards
                    // the existing summary stays and only a refresh error is shown.
                    if (!successfullyLoadedScreen) {
                        view?.showServiceInformation(mobileNumber = mobileService.mobileNumber)
                        view?.showError(it.cause)
                    } else {
                        view?.showRefreshError(it.cause)
                    }
                }
            }
        }
    }

    /**
     * flowOn moves only the facade call to IO; onStart sits downstream of it, so Loading is
     * emitted from the collecting coroutine before the fetch starts.
     */
    private fun getUsageFlow(): Flow<Either<TelcoMobileUsage>> {
        return usageFacade.getMobileUsage(serviceId = mobileService.id)
            .flowOn(DispatcherProvider.io)
            .onStart { state.tryEmit(State.Loading) }
    }

    /**
     * Loading has no data, Success carries the mapped screen model and Error carries the failure
     * passed to the logger and the view.
     */
    sealed class State {
        object Loading : State()

        data class Success(val value: MobileUsage) : State()

        data class Error(val cause: Throwable) : State()
    }

    companion object {
        private const val TELCO_ENTRY_POINT = "usageTelco"
        private const val MOBILE_SUPPORT_PHONE_NUMBER = "1300 555 010"

        private const val ANALYTICS_PHONE_NUMBER = "cta.usage_mobile-phonenumber"
        private const val ANALYTICS_MESSAGE_US = "cta.usage_mobile-messageus"
        private const val ANALYTICS_EXCESS_CHARGES = "cta.usage_mobile-excesscharges"

        /**
         * Tracked on attach in every supported status and on the first successful load.
         */
        private const val ANALYTICS_USAGE_SNAPSHOT = "app:usage:mobile:billing-period"
        private const val ANALYTICS_USAGE_SNAPSHOT_DATA_BOOST = "app:usage:mobile:data-boost"
        private const val ANALYTICS_USAGE_SNAPSHOT_BARRED = "app:usage:mobile:barred"
        private const val ANALYTICS_USAGE_SNAPSHOT_UNBARRED = "app:usage:mobile:unbarred"
        private const val ANALYTICS_USAGE_SNAPSHOT_WITHIN_ALLOWANCE = "app:usage:mobile:within-allowance"
        private const val ANALYTICS_USAGE_SNAPSHOT_ERROR = "app:usage:mobile:billing-period_error"
        private const val ANALYTICS_USAGE_SNAPSHOT_ERROR_RETRY = "app:usage:mobile:billing-period_error-retry"

    }
}
