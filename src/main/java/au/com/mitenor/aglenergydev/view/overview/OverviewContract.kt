/*
 * Declares the contract between the overview screen's presenter and its view, with no behaviour of
 * its own. The Presenter receives events from the overview: product taps for broadband, mobile,
 * energy and battery, offer, tooltip and SIM activation taps, retry, and error messages being
 * shown or tapped. The View exposes what a presenter can ask for in return. It can render the
 * overview or offers and show loading, general and refresh errors. It can toggle messaging and its
 * badge, and navigate to usage, readings, service hub, web or internal pages.
 */
package au.com.mitenor.aglenergydev.view.overview

import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.offer.model.Offer
import au.com.mitenor.aglenergydev.data.offer.model.Offers
import au.com.mitenor.aglenergydev.data.overview.model.Overview
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.telco.TelecommunicationService
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection

public object OverviewContract {

    public interface Presenter: LifecyclePresenter<View> {

        public fun onRetry()
        public fun onMessagingSelected(isTelcoOnly: Boolean)
        /**
         * Address and service hub may be null; isError arrives as its own flag rather than being
         * derived from them.
         */
        public fun onBroadbandProductSelected(
            address: String?,
            serviceHub: String?,
            isError: Boolean
        )
        public fun onMobileProductSelected(
            status: Status?,
            hasUsage: Boolean,
            serviceNumber: String?,
            accountNumber: String?,
            planName: String?,
            mobileNumber: String?,
            isError: Boolean,
            serviceHubUrl: String?
        )
        /**
         * Meter type and status are nested types of the data-layer Overview, while resourceType is
         * the domain ResourceType. Every argument except hasUsage and isError may be null.
         */
        public fun onEnergyProductSelected(
            resourceType: ResourceType?,
            meterType: Overview.OverviewAccount.EnergyAccount.EnergyContract.MeterType?,
            hasUsage: Boolean,
            status: Overview.OverviewAccount.EnergyAccount.EnergyContract.Status?,
            contractNumber: String?,
            address: String?,
            isError: Boolean
        )
        /**
         * Takes the same argument types as onEnergyProductSelected, without hasUsage and isError.
         */
        public fun onBatterySelected(
            resourceType: ResourceType?,
            meterType: Overview.OverviewAccount.EnergyAccount.EnergyContract.MeterType?,
            status: Overview.OverviewAccount.EnergyAccount.EnergyContract.Status?,
            contractNumber: String?,
            address: String?
        )
        public fun onSolarHealthCheckSelected(contractNumber: String, statusName: String)
        public fun onPrimaryOfferSelected(offer: Offer)
        public fun onSecondaryOfferSelected(offer: Offer)

        public fun onSimActivationSelected()

        public fun onEnergyTooltipSelected(tooltip: Tooltip)

        /**
         * messagingEntryPoint may be null here, but View.navigateToMessaging requires a non-null
         * String, so an implementation forwarding it must handle null first.
         */
        public fun onTelcoErrorMessageSelected(
            errorType: OverviewSection.ErrorSection.TelcoError.Type,
            messagingEntryPoint: String?
        )

        public fun onEnergyErrorMessageSelected(
            errorType: OverviewSection.ErrorSection.EnergyError.Type,
            messagingEntryPoint: String?
        )

        /**
         * Display callbacks take only the error type, unlike the selection callbacks above, which
         * also carry a messaging entry point.
         */
        public fun onTelcoErrorDisplay(type: OverviewSection.ErrorSection.TelcoError.Type)

        public fun onEnergyErrorDisplay(type: OverviewSection.ErrorSection.EnergyError.Type)
    }

    public interface View {

        /**
         * Uses the fully qualified domain Overview because the imported Overview is the data-layer
         * type used by the presenter callbacks.
         */
        public fun showOverview(overview: au.com.mitenor.aglenergydev.domain.overview.model.Overview)

        public fun showOffers(offers: Offers)

        public fun showLoading()

        public fun navigateToBroadbandUsageComingSoon(nbnServiceAddress: String)

        public fun navigateToMobileUsage(mobileService: TelecommunicationService.Mobile)

        public fun navigateToLink(url: WebUrl)

        public fun navigateToInternalPage(url: String)

        public fun navigateToEnergyUsage(contract: EnergyContract, isServiceHubEnabled: Boolean)

        public fun navigateToBatteryUsage(contract: EnergyContract)

        public fun navigateToBatteryReadings(contractNumber: String)

        public fun navigateToSolarHealthCheckDetails(contractNumber: String)

        public fun navigateToTelcoServiceHub(serviceHubUrl: String, serviceType: ServiceType)

        public fun showError(cause: Throwable)

        public fun showRefreshError(cause: Throwable)

        public fun hideOffer()

        /**
         * isTelcoOnly mirrors the flag that onMessagingSelected receives.
         */
        public fun showMessaging(enabled: Boolean, isTelcoOnly: Boolean)

        public fun showMessageBadge(shouldShowBadge: Boolean)

        public fun navigateToMessaging(
            messagingEntryPoint: String
        )
    }
}
