/*
 * Defines the account screen contract between a View and its Presenter. The presenter gets the
 * View through onAttach and lets it go in onDetach. In between, user selections of AccountSection
 * items reach the presenter's on… methods, and the presenter answers with the View's show… and
 * navigate… calls. Loading, error and section display are all driven from the presenter side.
 */
package au.com.mitenor.aglenergydev.view.account

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.account.model.AccountSection

@SuppressWarnings(
    "KDocStyle",
    "NewLineAtEndOfFile"
)
object AccountContract {
    /**
     * Display side of the contract: it renders sections, loading and error states, and performs
     * navigation when the presenter asks.
     */
    interface View {

        fun navigateToWebLink(webUrl: WebUrl)

        fun showScreenTitle(screenTitle: String)

        fun showAccountSections(sections: List<AccountSection>)

        fun showAcknowledgements()

        fun navigateToInnerAccountScreen(menu: AccountSection.Menu)

        fun navigateToMessagingScreen(entryPoint: String)

        fun navigateToSignOut()

        /**
         * Takes an analytics label and a title rather than the NotificationPreference section
         * itself.
         */
        fun navigateToNotificationPreference(analytic: String, title: String)

        fun showSignOutConfirmation()

        fun showLoading()

        fun showError(cause: Throwable)

        fun showRefreshError(cause: Throwable)
    }

    /**
     * Entry points for user actions, mostly one per AccountSection subtype, plus retry and the
     * outcomes of the sign-out confirmation.
     */
    interface Presenter:
        LifecyclePresenter<View> {
        fun onRetry()
        fun onPropertySelected(property: AccountSection.Property)
        fun onAccountMessagingSelected(accountMessagingInfo: AccountSection.Account.AccountMessagingInfo)
        fun onWebLinkSelected(webLink: AccountSection.WebLink)
        fun onBroadbandSelected()
        fun onSignOutConfirmed()
        fun onSignOutConfirmationCancelled()
        fun onSignOutSelected()
        fun onNotificationPreferenceSelected(notificationPreference: AccountSection.NotificationPreference)
        fun onAcknowledgementsSelected()
        fun onAccountWebLinkSelected(accountWebLink: AccountSection.Account.AccountWebLink)
        fun onFailedTelcoAccountSelected(failedTelcoAccount: AccountSection.FailedTelcoAccount)
        fun onMenuSelected(menu: AccountSection.Menu)
        fun onMessagingSelected(messaging: AccountSection.Messaging)
    }
}
