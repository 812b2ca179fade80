/*
 * Pairs the view and presenter interfaces for the telco service hub screen, which handles both
 * mobile and NBN services. The view exposes display, navigation, mobile usage and disclaimer
 * operations, and the presenter, bound through LifecyclePresenter, receives the user's selections
 * and retries. The presenter's terms-and-conditions handlers line up one-to-one with the callbacks
 * of the usage terms dialog, and the three disclaimer view methods take the same arguments as that
 * dialog's three show methods.
 */
package au.com.mitenor.aglenergydev.view.servicehub.telco

import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage

/**
 * Holds no state of its own; it only groups the two interfaces.
 */
class TelcoServiceHubContract {

    interface View {
        fun showLoading()
        fun showError(cause: Throwable)
        fun displayMobileServiceHub(serviceHub: TelcoServiceHub.Mobile)
        fun displayNBNServiceHub(serviceHub: TelcoServiceHub.NBN)
        fun showInactiveMobileConnection()
        fun showInFlightMobileConnection()
        fun navigateToPhone(phoneNumber: String)
        fun navigateToMessaging(entryPoint: String)
        fun navigateToLink(webUrl: WebUrl)
        fun navigateToViewPlan(viewPlan: TelcoServiceHub.Setting.TelcoViewPlan)
        /**
         * The mobile number is nullable while the product name is not, so implementations must
         * handle a missing number.
         */
        fun showMobileUsage(
            productName: String,
            mobileNumber: String?,
            mobileUsage: MobileUsage,
            dataBarred: Boolean
        )

        fun hideAdditionalMobileUsageDataInfo()
        /**
         * The additional cost is nullable, unlike the limit, so callers may pass a limit without a
         * cost.
         */
        fun showAdditionalMobileUsageDataInfo(additionalLimit: Double, additionalCost: Double?)
        fun showAdditionalMobileUsageDataProgress(totalDataLimit: Double)
        fun showMobileUsageError(cause: Throwable)
        /**
         * Percentages are Float here, while limits elsewhere are Double; the additional share is
         * nullable, unlike the base share.
         */
        fun showMobileUsageProgress(
            baseDataUsedPercentage: Float,
            additionalDataUsedPercentage: Float?
        )

        fun showMobileUsageAllowanceLimit(limit: Double, hasAdditionalData: Boolean)
        fun showMobileUsageRefreshError(cause: Throwable)
        fun setMobileUsageContentDescriptionWithinAllowance(
            productName: String,
            mobileUsage: MobileUsage,
            showUsageLimit: Boolean
        )

        fun setMobileUsageContentDescriptionOverAllowance(
            productName: String,
            mobileUsage: MobileUsage,
            showUsageLimit: Boolean
        )

        fun hideAdditionalMobileUsageDataProgress()
        fun showMobileUsageLoading()
        fun showMobileUsageDataInfo(
            totalDataUsed: Double,
            totalDataLimit: Double,
            showUsageLimit: Boolean
        )

        /**
         * These three disclaimer variants take the same parameters, in the same order, as the
         * dialog's exceeded, not-reached and reached show methods. Only the exceeded one takes no
         * ordinal.
         */
        fun showMobileUsageDisclaimerWithMaxExtraAllowanceExceeded(
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String
        )

        fun showMobileUsageDisclaimerWithMaxExtraAllowanceNotReached(
            extraAllowanceOrdinal: String,
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String
        )

        fun showMobileUsageDisclaimerWithMaxExtraAllowanceReached(
            maximumExtraDataAllowanceOrdinal: String,
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String
        )

        /**
         * Takes no arguments, unlike the other disclaimer variants, since it passes no allowance
         * or support number.
         */
        fun showMobileUsageDisclaimerWithinAllowance()

        fun showMobileUsageRetryInProgress()

        fun showToolbarTitle(serviceType: Int)
    }

    /**
     * The handlers fall into two groups: the mobile-usage ones for the hub screen itself and the
     * terms-condition ones that match the dialog's link and button callbacks.
     */
    interface Presenter : LifecyclePresenter<View> {
        fun onNBNSpeedCheckSelected(speedCheckUrl: WebUrl)
        fun onOrderReplacementSelected(url: WebUrl)
        fun onInActiveMobileConnectionMessageUsSelected()
        fun captureMobileUsageFindOutMoreAnalytics()
        fun onMobileUsageCallUsSelected()
        fun onMobileUsageMessageUsSelected()
        fun onMobileUsageExcessChargesSelected()
        fun onMobileUsageRetry()
        fun onRetry()
        fun onViewPlanSelected(serviceNumber: String)
        fun onMobileUsageTermsConditionsDialogAppeared()
        fun onMobileUsageTermsConditionExcessChargesSelected()
        fun onMobileUsageTermsConditionMessageUsSelected()
        fun onMobileUsageTermsConditionCallUsSelected()
        fun onMobileUsageTermsConditionCriticalInformationSelected()
        fun onManageMobileSelected(url: WebUrl)
    }
}
