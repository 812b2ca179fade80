/*
 * Drives the account overview screen: it loads the overview, then offers, and turns taps on
 * energy, telco, battery, offer and error items into analytics events and navigation calls on the
 * attached view. Loading runs through two stages: a flow from the facade or offer repository is
 * collected and each result is published as an OverviewState or OfferState. A second collector
 * reacts to those states by updating the view. Every job is launched on a main-thread scope and
 * added to jobsContainer, which onDetach and onRetry clean. onAttach must come first; before it
 * and after onDetach, view is null and all view calls are skipped.
 */
package au.com.mitenor.aglenergydev.view.overview

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.entity.data.isMultiOfferEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isOfferEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isOverviewMessagingEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isServiceHubEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isTelcoServiceHubEnabled
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.offer.OfferContract
import au.com.mitenor.aglenergydev.data.offer.model.Offer
import au.com.mitenor.aglenergydev.data.offer.model.Offers
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.telco.TelecommunicationService
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.overview.model.Overview
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection.ErrorSection
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

import java.util.Locale

class OverviewPresenter(
    private val overviewFacade: au.com.mitenor.aglenergydev.domain.overview.OverviewContract.Facade,
    val featureRepository: FeatureRepository,
    private val offerRepository: OfferContract.Repository,
    val badgeStore: BadgeStore,
    val errorLogger: ErrorLogger,
    private val analytics: Analytics
) : OverviewContract.Presenter {
    /**
     * Every collector below is launched in this scope, so view callbacks run on the main
     * dispatcher, while the repository flows are moved to the io dispatcher with flowOn.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Becomes true after the first error state is tracked and is never reset, so the error-screen
     * event is sent at most once for the life of this presenter, even across retries.
     */
    var errorScreenEventTracked = false
    /**
     * Set by loadOffer and read by offerCollection; while it is null, offerCollection collects
     * nothing.
     */
    private var offerFlow: Flow<Offers?>? = null
    /**
     * Holds the pending overview load. It is cleared as soon as a success or error arrives, so a
     * later onAttach builds a new load instead of reusing a finished one.
     */
    var overviewFlow: Flow<Either<Overview>>? = null
    val overviewState = PublishFlow<OverviewState>()
    val offerState = PublishFlow<OfferState>()
    val jobsContainer = JobsContainer()
    /**
     * Set on the first successful overview and never cleared. It picks showRefreshError over
     * showError on later failures, and lets onAttach re-send the screen-appeared event on a return
     * visit.
     */
    var successfullyLoadedOverviewScreen = false
    /**
     * Nullable because the presenter outlives its view: onAttach sets it and onDetach clears it,
     * and every call on it goes through ?. so late results are dropped when no view is attached.
     */
    var view: OverviewContract.View? = null

    /**
     * Each read of this property launches a new collector job. It calls showMessageBadge once
     * straight away, because of the Unit emitted in onStart, and again on each new push
     * notification, always using the current shouldShowBadge value from badgeStore.
     */
    val messageBadgeCollection
        get() = coroutineScope.launchMonitored {
            badgeStore
                .newPushNotification
                .onStart { emit(Unit) }
                .collect {
                    view?.showMessageBadge(badgeStore.shouldShowBadge)
                }
        }
    /**
     * Each read launches a new job. A non-null Offers value becomes Success and a null value
     * becomes None. An exception from the flow becomes Error, so offerStateCollection can log it
     * and hide the offer area.
     */
    private val offerCollection
        get() = coroutineScope.launchMonitored {
            offerFlow?.catch { offerState.tryEmit(OfferState.Error(it)) }
                ?.collect { offers ->
                    offers?.let { offerState.tryEmit(OfferState.Success(it)) }
                        ?: offerState.tryEmit(OfferState.None)
                }
        }
    /**
     * With the multi-offer flag on, offers come from offerRepository.all; otherwise they come from
     * offerRepository.get(). The flag is read on every access, so loadOffer picks up the current
     * setting each time it runs.
     */
    private val offerFlowState: Flow<Offers?>
        get() {
            val flow = if (featureRepository.enabled.isMultiOfferEnabled()) {
                offerRepository.all
            } else {
                offerRepository.get()
            }
            return flow.flowOn(DispatcherProvider.io)
        }

    /**
     * Each read launches a new job that collects offerState and turns each state into view calls.
     * Impressions are tracked only for the primary and secondary offers that are actually present.
     */
    private val offerStateCollection
        get() = coroutineScope.launchMonitored {
            offerState.collect {
                when (it) {
                    is OfferState.None -> view?.hideOffer()
                    is OfferState.Success -> {
                        view?.showOffers(it.offers)

                        // only track the offers that are present
                        it.offers.primary?.let { primaryOffer ->
                            trackOfferImpression(primaryOffer, "Primary")
                        }
                        it.offers.secondary?.let { secondaryOffer ->
                            trackOfferImpression(secondaryOffer, "Secondary")
                        }
                    }
                    is OfferState.Error -> {
                        // A failed offer load is only logged and the offer area is hidden; it
                        // never moves the overview itself into an error state.
                        errorLogger.track(it.cause)
                        view?.hideOffer()
                    }
                }
            }
        }

    /**
     * Each read launches a new job that collects overviewFlow once. The first Either result is
     * published to overviewState and then overviewFlow is set to null, which marks the load as
     * finished for onAttach.
     */
    private val overviewCollection
        get() = coroutineScope.launchMonitored {
            overviewFlow?.collectEither(
                onSuccess = {
                    overviewState.tryEmit(OverviewState.Success(it))
                    overviewFlow = null
                },
                onError = {
                    overviewState.tryEmit(OverviewState.Error(it))
                    overviewFlow = null
                }
            )
        }
    /**
     * Builds a new facade load each time it is read. onStart publishes Loading before the first
     * value, so the view shows its spinner both on the first load and on each retry.
     */
    private val overviewFlowState: Flow<Either<Overview>>
        get() = overviewFacade.getOverview()
            .flowOn(DispatcherProvider.io)
            .onStart { overviewState.tryEmit(OverviewState.Loading) }

    /**
     * Each read launches the job that turns overview states into view calls. On success it also
     * starts the message badge job and the offer load, so those two begin only after the overview
     * has arrived.
     */
    private val overviewStateCollection
        get() = coroutineScope.launchMonitored {
            overviewState.collect {
                when (it) {
                    is OverviewState.Loading -> {
                        view?.showLoading()
                    }
                    is OverviewState.Success -> {
                        // The flag is read once here and used for both the messaging entry and the
                        // badge decision, so the two stay consistent within one success.
                        val overviewMessagingEnabled =
                            featureRepository.enabled.isOverviewMessagingEnabled()

                        // isTelcoOnly is true when the overview has no energy accounts; the view
                        // passes that value back through onMessagingSelected.
                        view?.showMessaging(
                            enabled = overviewMessagingEnabled,
                            isTelcoOnly = it.overview.energyAccounts.isEmpty()
                        )

                        if (overviewMessagingEnabled) {
                            messageBadgeCollection.addTo(jobsContainer)
                        } else {
                            view?.showMessageBadge(false)
                        }

                        // The screen-appeared event is sent only on the first success; a return
                        // visit is counted by onAttach instead, which sees that this flag is
                        // already true.
                        if (!successfullyLoadedOverviewScreen) {
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED))

                            successfullyLoadedOverviewScreen = true
                        }

                        view?.showOverview(it.overview)
                        // Offers are requested only after a successful overview, never after an
                        // error.
                        loadOffer()
                    }
                    is OverviewState.Error -> {
                        errorLogger.track(it.cause)

                        if (!errorScreenEventTracked) {
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED))

                            errorScreenEventTracked = true
                        }

                        // Before any success the whole screen shows the error. After a success the
                        // loaded content stays and only a refresh error is shown.
                        if (!successfullyLoadedOverviewScreen) {
                            view?.showError(it.cause)
                        } else {
                            view?.showRefreshError(it.cause)
                        }
                    }
                }
            }
        }

    /**
     * The offer state collector is started even when both offer flags are off. In that case no
     * offer state is ever published, so this path makes no hideOffer or showOffers call.
     */
    private fun loadOffer() {
        offerStateCollection.addTo(jobsContainer)
        if (featureRepository.enabled.isOfferEnabled() ||
            featureRepository.enabled.isMultiOfferEnabled()
        ) {
            offerFlow = offerFlowState
            offerCollection.addTo(jobsContainer)
        }
    }

    /**
     * Reports the selection to the repository in its own job and logs any failure without stopping
     * navigation. A messaging entry point takes priority over the offer URL; the return skips the
     * URL only when a view is attached to receive the messaging navigation.
     */
    private fun onOfferSelected(offer: Offer) {
        coroutineScope.launchMonitored {
            offerRepository
                .trackOffer(offer.interactionId, offer.offerId, offer.direction)
                .catch { errorLogger.track(it) }
                .collect()
        }
        offer.messagingEntryPoint?.let { messagingEntryPoint ->
            view?.let {
                it.navigateToMessaging(messagingEntryPoint)
                return
            }
        }
        offer.url?.let { view?.navigateToLink(it) }
    }

    /**
     * Sends a state event with an empty name, carrying the details in the attribute map. For
     * example, a primary offer with no treatment sends treatment equal to its offerId and the
     * event "[Pega][Displayed][Primary]".
     */
    private fun trackOfferImpression(offer: Offer, placement: String) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                "",
                mapOf(
                    "offer-id" to offer.offerId,
                    "treatment" to (offer.treatment ?: offer.offerId),
                    "page_name" to ANALYTICS_SCREEN_APPEARED,
                    "event" to "[Pega][Displayed][$placement]"
                )
            )
        )
    }

    /**
     * Does nothing, not even analytics, when contractNumber, resourceType or meterType is null.
     */
    override fun onBatterySelected(
        resourceType: ResourceType?,
        meterType: OverviewAccount.EnergyAccount.EnergyContract.MeterType?,
        status: OverviewAccount.EnergyAccount.EnergyContract.Status?,
        contractNumber: String?,
        address: String?
    ) {
        if (contractNumber == null || resourceType == null || meterType == null) return

        val mappedMeterType = when (meterType) {
            OverviewAccount.EnergyAccount.EnergyContract.MeterType.SMART -> EnergyContract.MeterType.SMART
            OverviewAccount.EnergyAccount.EnergyContract.MeterType.BASIC -> EnergyContract.MeterType.BASIC
        }
        // A null status, or any value other than the three listed, maps to a null contract status
        // instead of failing.
        val mappedStatus = when (status) {
            OverviewAccount.EnergyAccount.EnergyContract.Status.PROCESSING -> EnergyContract.Status.PROCESSING
            OverviewAccount.EnergyAccount.EnergyContract.Status.ACTIVE -> EnergyContract.Status.ACTIVE
            OverviewAccount.EnergyAccount.EnergyContract.Status.DISCONNECTED -> EnergyContract.Status.DISCONNECTED
            else -> null
        }

        // A null address becomes an empty string, because EnergyContract is built with a plain
        // address value here.
        val energyContract = EnergyContract(
            contractNumber,
            address ?: "",
            resourceType,
            mappedMeterType,
            mappedStatus
        )

        // With the service hub flag on, the view receives the whole contract and the battery event
        // is sent; with it off, only the contract number goes to the readings screen and the other
        // event is sent.
        if (featureRepository.enabled.isServiceHubEnabled()) {
            view?.navigateToBatteryUsage(energyContract)
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ENERGY_BATTERY_STATE_OF_CHARGE_SERVICEHUB_ENABLED))
        } else {
            view?.navigateToBatteryReadings(contractNumber)
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ENERGY_BATTERY_STATE_OF_CHARGE_SERVICEHUB_DISABLED))
        }
    }

    /**
     * The tap is tracked before navigation, under the failed event name when the tile is in error.
     * With the telco service hub flag on, the serviceHub value is used; otherwise the address goes
     * to the coming-soon screen. A null value becomes an empty string in both cases.
     */
    override fun onBroadbandProductSelected(address: String?, serviceHub: String?, isError: Boolean) {

        if (isError) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_TELCO_NBN_ERROR
                )
            )
        } else {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_TELCO_NBN
                )
            )
        }

        if (featureRepository.enabled.isTelcoServiceHubEnabled()) {
            view?.navigateToTelcoServiceHub(
                serviceHub ?: "",
                ServiceType.BROADBAND
            )
        } else {
            view?.navigateToBroadbandUsageComingSoon(
                address ?: ""
            )
        }
    }

    /**
     * Clearing view first means that any job still running before clean() makes its view calls as
     * no-ops.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    /**
     * Sends a state event each time the view reports that an energy error section is shown; the
     * event name depends only on which energy error type it is.
     */
    override fun onEnergyErrorDisplay(type: ErrorSection.EnergyError.Type) {
        val analyticsName = when (type) {
            ErrorSection.EnergyError.Type.ENERGY_ACCOUNT -> ANALYTICS_ENERGY_ACCOUNT_ERROR
            ErrorSection.EnergyError.Type.ENERGY_CONTRACT -> ANALYTICS_ENERGY_CONTRACT_ERROR
        }
        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                analyticsName
            )
        )
    }

    /**
     * The event is sent even when messagingEntryPoint is null; in that case no navigation follows.
     */
    override fun onEnergyErrorMessageSelected(errorType: ErrorSection.EnergyError.Type, messagingEntryPoint: String?) {
        val analyticsName = when (errorType) {
            ErrorSection.EnergyError.Type.ENERGY_ACCOUNT -> ANALYTICS_ENERGY_ACCOUNT_ERROR_MESSAGING
            ErrorSection.EnergyError.Type.ENERGY_CONTRACT -> ANALYTICS_ENERGY_CONTRACT_ERROR_MESSAGING
        }
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                analyticsName
            )
        )
        messagingEntryPoint?.let {
            view?.navigateToMessaging(it)
        }
    }

    /**
     * Analytics run first, so a tap is tracked even when it later ends without navigation because
     * of missing data.
     */
    override fun onEnergyProductSelected(
        resourceType: ResourceType?,
        meterType: OverviewAccount.EnergyAccount.EnergyContract.MeterType?,
        hasUsage: Boolean,
        status: OverviewAccount.EnergyAccount.EnergyContract.Status?,
        contractNumber: String?,
        address: String?,
        isError: Boolean
    ) {

        if (isError) {
            // Electricity with isSolar set counts as solar. A null or any other resource type
            // sends no error event.
            when (resourceType) {
                is ResourceType.Gas ->
                    analytics.track(
                        AnalyticsData(
                            AnalyticsKind.ACTION,
                            ANALYTICS_ENERGY_GAS_ERROR
                        )
                    )
                is ResourceType.Electricity -> analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        if (resourceType.isSolar) ANALYTICS_ENERGY_SOLAR_ERROR else ANALYTICS_ENERGY_ELECTRICITY_ERROR
                    )
                )
                else -> {}
            }
        } else {
            // Same mapping as the error branch but with the non-failed names; for other types
            // analyticsName is null and nothing is sent.
            val analyticsName = when (resourceType) {
                is ResourceType.Gas -> ANALYTICS_ENERGY_GAS
                is ResourceType.Electricity ->
                    if (resourceType.isSolar) ANALYTICS_ENERGY_SOLAR else ANALYTICS_ENERGY_ELECTRICITY
                else -> null
            }
            analyticsName?.let { analyticsName ->
                analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        analyticsName
                    )
                )
            }
        }

        // Navigation needs a contract number, a resource type and a meter type; if any of them is
        // null, only the analytics above happen.
        if (contractNumber == null || resourceType == null || meterType == null) return

        // A contract in PROCESSING opens energy usage whether or not hasUsage is set, and its
        // mapped status is always PROCESSING. Any other status needs hasUsage; for example ACTIVE
        // with hasUsage false returns without navigation.
        if (status == OverviewAccount.EnergyAccount.EnergyContract.Status.PROCESSING) {
            val mappedMeterType = when (meterType) {
                OverviewAccount.EnergyAccount.EnergyContract.MeterType.SMART -> EnergyContract.MeterType.SMART
                OverviewAccount.EnergyAccount.EnergyContract.MeterType.BASIC -> EnergyContract.MeterType.BASIC
            }
            val mappedStatus = when (status) {
                OverviewAccount.EnergyAccount.EnergyContract.Status.PROCESSING -> EnergyContract.Status.PROCESSING
                OverviewAccount.EnergyAccount.EnergyContract.Status.ACTIVE -> EnergyContract.Status.ACTIVE
                OverviewAccount.EnergyAccount.EnergyContract.Status.DISCONNECTED -> EnergyContract.Status.DISCONNECTED
                else -> null
            }

            val energyContract = EnergyContract(
                contractNumber,
                address ?: "",
                resourceType,
                mappedMeterType,
                mappedStatus
            )
            // The service hub flag is passed through so that the usage screen decides how to
            // present the contract.
            view?.navigateToEnergyUsage(energyContract, featureRepository.enabled.isServiceHubEnabled())
        } else if (hasUsage) {
            val mappedMeterType = when (meterType) {
                OverviewAccount.EnergyAccount.EnergyContract.MeterType.SMART -> EnergyContract.MeterType.SMART
                OverviewAccount.EnergyAccount.EnergyContract.MeterType.BASIC -> EnergyContract.MeterType.BASIC
            }
            val mappedStatus = when (status) {
                OverviewAccount.EnergyAccount.EnergyContract.Status.PROCESSING -> EnergyContract.Status.PROCESSING
                OverviewAccount.EnergyAccount.EnergyContract.Status.ACTIVE -> EnergyContract.Status.ACTIVE
                OverviewAccount.EnergyAccount.EnergyContract.Status.DISCONNECTED -> EnergyContract.Status.DISCONNECTED
                else -> null
            }
            val energyContract = EnergyContract(
                contractNumber,
                address ?: "",
                resourceType,
                mappedMeterType,
                mappedStatus
            )
            view?.navigateToEnergyUsage(energyContract, featureRepository.enabled.isServiceHubEnabled())
        }
    }

    /**
     * The tooltip tap is always tracked; navigation happens only when the tooltip has a URL.
     */
    override fun onEnergyTooltipSelected(tooltip: Tooltip) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_NAME_TOOLTIP
            )
        )
        tooltip.url?.let { view?.navigateToLink(it) }
    }

    /**
     * isTelcoOnly comes back from the showMessaging call in the success handler: true when there
     * are no energy accounts, which selects both the telco event name and the telco messaging
     * entry point.
     */
    override fun onMessagingSelected(isTelcoOnly: Boolean) {
        val analyticsName = if (isTelcoOnly) ANALYTICS_TELCO_ERROR_MESSAGING else ANALYTICS_MESSAGING
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                analyticsName
            )
        )
        val messagingEntryPoint = if (isTelcoOnly) MESSAGING_TELCO_ENTRY_POINT else MESSAGING_ENTRY_POINT
        view?.navigateToMessaging(messagingEntryPoint)
    }

    override fun onMobileProductSelected(
        status: Status?,
        hasUsage: Boolean,
        serviceNumber: String?,
        accountNumber: String?,
        planName: String?,
        mobileNumber: String?,
        isError: Boolean,
        serviceHubUrl: String?
    ) {
        // The tap is tracked before the checks below, so a tap that leads nowhere is still
        // counted.
        analytics.track(
            if (isError) AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_TELCO_MOBILE_ERROR)
            else AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_TELCO_MOBILE)
        )

        // An ACTIVE service stops here unless it has usage and a service number. Any other status,
        // including null, always navigates. For example, status null with hasUsage false goes on
        // to a mobile screen.
        if (status == Status.ACTIVE && (!hasUsage || serviceNumber == null)) {
            return
        } else {

            if (featureRepository.enabled.isTelcoServiceHubEnabled()) {
                view?.navigateToTelcoServiceHub(
                    serviceHubUrl ?: "",
                    ServiceType.MOBILE
                )
            } else {
                // Missing values get defaults: an empty service number, ACTIVE when status is null
                // and an empty plan name. The mobile number stays nullable.
                view?.navigateToMobileUsage(
                    TelecommunicationService.Mobile(
                        serviceNumber ?: "",
                        status ?: Status.ACTIVE,
                        planName ?: "",
                        mobileNumber
                    )
                )
            }
        }
    }

    /**
     * Sends the action "cta.overview_pega-offer-primary" with the offer id and treatment, where
     * treatment falls back to the offer id, then runs the shared selection flow.
     */
    override fun onPrimaryOfferSelected(offer: Offer) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_OFFER_ACTION + "-primary",
                mapOf(
                    ANALYTICS_OFFER_ID to offer.offerId,
                    ANALYTICS_TREATMENT to (offer.treatment ?: offer.offerId)
                )
            )
        )
        onOfferSelected(offer)
    }

    /**
     * Unlike onAttach, this always cancels current jobs through clean() and starts a new load,
     * even if one is pending. The state collector is relaunched first, since clean() also removed
     * the previous one.
     */
    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        jobsContainer.clean()
        overviewStateCollection.addTo(jobsContainer)
        overviewFlow = overviewFlowState
        overviewCollection.addTo(jobsContainer)
    }

    /**
     * Same as onPrimaryOfferSelected, but the action name ends in "-secondary".
     */
    override fun onSecondaryOfferSelected(offer: Offer) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_OFFER_ACTION + "-secondary",
                mapOf(
                    ANALYTICS_OFFER_ID to offer.offerId,
                    ANALYTICS_TREATMENT to (offer.treatment ?: offer.offerId)
                )
            )
        )
        onOfferSelected(offer)
    }

    /**
     * When the facade returns no link, nothing happens, not even analytics.
     */
    override fun onSimActivationSelected() {
        overviewFacade.getSimActivationLink()?.let {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_NAME_MOBILE_SIM_ACTIVATION
                )
            )
            view?.navigateToLink(it)
        }
    }

    /**
     * The event name is built from the status name, for example "ACTIVE" becomes
     * "cta.shc-detailed-active".
     */
    override fun onSolarHealthCheckSelected(contractNumber: String, statusName: String) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, getSolarHealthAnalyticsForStatus(statusName)))
        view?.navigateToSolarHealthCheckDetails(contractNumber)
    }

    /**
     * Sends a state event each time a telco error section is shown. Each of the three error types
     * maps to its own event name.
     */
    override fun onTelcoErrorDisplay(type: ErrorSection.TelcoError.Type) {

        val analyticsName = when (type) {

            ErrorSection.TelcoError.Type.TELCO_ACCOUNT -> ANALYTICS_TELCO_ACCOUNT_ERROR
            ErrorSection.TelcoError.Type.TELCO_SERVICE -> ANALYTICS_TELCO_SERVICE_ERROR
            ErrorSection.TelcoError.Type.TELCO -> ANALYTICS_TELCO_ERROR
        }

        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                analyticsName
            )
        )
    }

    override fun onTelcoErrorMessageSelected(errorType: ErrorSection.TelcoError.Type, messagingEntryPoint: String?) {

        val analyticsName = when (errorType) {
            ErrorSection.TelcoError.Type.TELCO_ACCOUNT -> ANALYTICS_TELCO_ACCOUNT_ERROR_MESSAGING
            ErrorSection.TelcoError.Type.TELCO_SERVICE -> ANALYTICS_TELCO_SERVICE_ERROR_MESSAGING
            ErrorSection.TelcoError.Type.TELCO -> ANALYTICS_TELCO_ERROR_MESSAGING
        }
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                analyticsName
            )
        )
        // The general TELCO error always opens the fixed telco entry point and ignores the
        // argument. The account and service errors navigate only when messagingEntryPoint is not
        // null.
        when (errorType) {
            ErrorSection.TelcoError.Type.TELCO -> view?.navigateToMessaging(MESSAGING_TELCO_ENTRY_POINT)
            else -> messagingEntryPoint?.let {
                view?.navigateToMessaging(it)
            }
        }
    }

    /**
     * On a return visit after a successful load, the screen-appeared event is sent here, because
     * the new success will not send it again. A pending load that is not yet finished is reused; a
     * finished one, with overviewFlow null, is replaced by a fresh load.
     */
    override fun onAttach(view: OverviewContract.View) {
        this.view = view

        if (successfullyLoadedOverviewScreen) {
            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED))
        }
        // The state collector is launched before the overview collector so that the states
        // published through overviewState have this collector running to turn them into view
        // calls.
        overviewStateCollection.addTo(jobsContainer)
        if (overviewFlow == null) {
            overviewFlow = overviewFlowState
        }
        overviewCollection.addTo(jobsContainer)
    }

    /**
     * The states published by the overview stage: Loading from onStart, then either Success or
     * Error from the single result.
     */
    sealed class OverviewState {
        object Loading : OverviewState()
        data class Success(val overview: Overview) : OverviewState()
        data class Error(val cause: Throwable) : OverviewState()
    }

    /**
     * None stands for a null Offers value, and Error for an exception thrown by the offer flow.
     */
    sealed class OfferState {
        object None : OfferState()
        data class Success(val offers: Offers) : OfferState()
        data class Error(val cause: Throwable) : OfferState()
    }

    companion object {
        /**
         * Entry points passed to navigateToMessaging, followed by the event names and attribute
         * keys sent to analytics from this presenter.
         */
        private const val MESSAGING_ENTRY_POINT = "overview"
        private const val MESSAGING_TELCO_ENTRY_POINT = "overviewTelco"
        private const val ANALYTICS_ENERGY_ACCOUNT_ERROR = "app:property-overview-error"
        private const val ANALYTICS_ENERGY_ACCOUNT_ERROR_MESSAGING = "cta.overview:property_messageus"
        private const val ANALYTICS_ENERGY_BATTERY_STATE_OF_CHARGE_SERVICEHUB_DISABLED = "cta.overview-soc"
        private const val ANALYTICS_ENERGY_BATTERY_STATE_OF_CHARGE_SERVICEHUB_ENABLED = "cta.overview-battery"
        private const val ANALYTICS_ENERGY_CONTRACT_ERROR = "app:contract-overview-error"
        private const val ANALYTICS_ENERGY_CONTRACT_ERROR_MESSAGING = "cta.overview:contract_messageus"
        private const val ANALYTICS_ENERGY_ELECTRICITY = "cta.overview-electricity"
        private const val ANALYTICS_ENERGY_ELECTRICITY_ERROR = "cta.overview-electricity_failed"
        private const val ANALYTICS_ENERGY_GAS = "cta.overview-gas"
        private const val ANALYTICS_ENERGY_GAS_ERROR = "cta.overview-gas_failed"
        private const val ANALYTICS_ENERGY_SOLAR = "cta.overview-electricity-solar"
        private const val ANALYTICS_ENERGY_SOLAR_ERROR = "cta.overview-electricity-solar_failed"
        private const val ANALYTICS_ERROR_RETRY = "cta.overview_error-retry"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:overview_error"
        private const val ANALYTICS_MESSAGING = "cta.overview-messaging"
        private const val ANALYTICS_NAME_MOBILE_SIM_ACTIVATION = "cta.overview:telco_mobile-sim-activation"
        private const val ANALYTICS_NAME_TOOLTIP = "cta.overview_gst"
        private const val ANALYTICS_OFFER_ACTION = "cta.overview_pega-offer"
        private const val ANALYTICS_OFFER_ID = "offer-id"
        private const val ANALYTICS_SCREEN_APPEARED = "app:overview"
        private const val ANALYTICS_TELCO_ACCOUNT_ERROR = "app:telco-account-overview-error"
        private const val ANALYTICS_TELCO_ACCOUNT_ERROR_MESSAGING = "cta.overview:telco_account_messageus"
        private const val ANALYTICS_TELCO_ERROR = "app:telco-overview-error"
        private const val ANALYTICS_TELCO_ERROR_MESSAGING = "cta.overview:telco_messageus"
        private const val ANALYTICS_TELCO_MOBILE = "cta.overview-mobile"
        private const val ANALYTICS_TELCO_MOBILE_ERROR = "cta.overview-mobile_failed"
        private const val ANALYTICS_TELCO_NBN = "cta.overview-nbn"
        private const val ANALYTICS_TELCO_NBN_ERROR = "cta.overview-nbn_failed"
        private const val ANALYTICS_TELCO_SERVICE_ERROR = "app:telco-service-overview-error"
        private const val ANALYTICS_TELCO_SERVICE_ERROR_MESSAGING = "cta.overview:telco_service_messageus"
        private const val ANALYTICS_TREATMENT = "treatment"

        /**
         * Locale.ROOT keeps the lower-casing the same under every device locale, so the same
         * status always gives the same event name.
         */
        private fun getSolarHealthAnalyticsForStatus(statusString: String): String =
            "cta.shc-detailed-${statusString.toLowerCase(Locale.ROOT)}"
    }
}
