/*
 * Defines the two sides of the mobile usage screen: a presenter that receives user actions, and a
 * view it drives with display and navigation commands. Alerts and disclaimers come in variants
 * matched to how far the extra data allowance has been used. Ordinals and allowances arrive as
 * ready-made strings rather than numbers.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage

object MobileUsageContract {
    /**
     * Bound to a View through LifecyclePresenter; each method here reports one user action, with
     * retry and refresh kept as separate requests.
     */
    interface Presenter : LifecyclePresenter<View> {
        fun onCallUsSelected()
        fun onMessageUsSelected()
        fun onExcessChargesSelected()
        fun onRetry()
        fun onRefresh()
    }

    /**
     * Several show methods have a hide counterpart for the same element, so the presenter can turn
     * each section on or off.
     */
    interface View {
        fun hideAdditionalUsageDataInfo()
        fun hideAdditionalDataDisplayDisclaimer()
        fun hideServiceHeader()
        /**
         * One of three alert variants chosen by extra allowance state: exceeded, reached with the
         * ordinal of the maximum, or not reached with the ordinal of the current extra allowance.
         */
        fun showUsageAlertWithMaxExtraAllowanceExceeded(dataBarred: Boolean)
        fun showUsageAlertWithMaxExtraAllowanceReached(maximumExtraAllowanceOrdinal: String)
        fun showUsageAlertWithMaxExtraAllowanceNotReached(extraAllowanceOrdinal: String)
        fun showUsageProgress(usage: MobileUsage)
        fun showAdditionalDataProgress(totalDataLimit: Double)
        fun hideAdditionalDataProgress()
        /**
         * The within- and over-allowance variants take the same inputs, so the caller decides
         * which one applies.
         */
        fun setContentDescriptionWithinAllowance(
            productName: String,
            mobileUsage: MobileUsage,
            showUsageLimit: Boolean
        )

        fun setContentDescriptionOverAllowance(
            productName: String,
            mobileUsage: MobileUsage,
            showUsageLimit: Boolean
        )

        fun hideUsageAlert()
        fun showLoading()
        fun showInactiveConnection()
        fun showInFlightConnection()
        fun showMobileUsageSummary(
            productName: String,
            mobileNumber: String?,
            mobileUsage: MobileUsage,
            dataBarred: Boolean
        )

        fun showServiceHeader(
            mobileNumber: String?,
            showServiceNumber: Boolean,
            showServiceIndicator: Boolean
        )

        fun showServiceInformation(mobileNumber: String?)
        fun hideServiceInformation()
        /**
         * additionalCost is nullable, so the view receives a limit that may come with no cost.
         */
        fun showAdditionalUsageDataInfo(additionalLimit: Double, additionalCost: Double?)
        fun showUsageDataInfo(totalDataUsed: Double, totalDataLimit: Double, showUsageLimit: Boolean)
        fun showAdditionalDataDisplayDisclaimer(maximumExtraDataAllowance: String)
        fun showDisclaimerWithinAllowance(
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String,
            isAdditionalDataAlertEnabled: Boolean
        )

        fun showDisclaimerWithMaxExtraAllowanceExceeded(
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String,
            isAdditionalDataAlertEnabled: Boolean,
            dataBarred: Boolean
        )

        fun showDisclaimerWithMaxExtraAllowanceReached(
            maximumExtraDataAllowanceOrdinal: String,
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String,
            isAdditionalDataAlertEnabled: Boolean
        )

        fun showDisclaimerWithMaxExtraAllowanceNotReached(
            extraAllowanceOrdinal: String,
            maximumExtraDataAllowance: String,
            mobileSupportPhoneNumber: String,
            isAdditionalDataAlertEnabled: Boolean
        )

        fun showAllowanceLimit(limit: Double, hasAdditionalData: Boolean)
        /**
         * Failures are reported separately: showError and showRefreshError each take the cause,
         * and showRetryInProgress signals that a retry is under way.
         */
        fun showError(cause: Throwable)
        fun showRetryInProgress()
        fun showRefreshError(cause: Throwable)
        fun navigateToLink(url: WebUrl)
        fun navigateToPhone(mobileSupportPhoneNumber: String)
        fun navigateToMessaging(entryPoint: String)
    }
}
