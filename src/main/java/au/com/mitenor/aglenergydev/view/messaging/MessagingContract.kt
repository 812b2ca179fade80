/*
 * Defines the messaging screen's presenter and view pair: the presenter takes user, token and
 * connection events, and through LifecyclePresenter it is bound to this View, which it drives into
 * loading, error, welcome, instruction or conversation states.
 */
package au.com.mitenor.aglenergydev.view.messaging

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.domain.messaging.model.MessagingInfo
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object MessagingContract {

    interface Presenter : LifecyclePresenter<View> {

        fun onConversationStarted()
        fun onRetry()
        fun onTokenExpired()
        fun onConnectionChanged(isConnected: Boolean)
        fun onResolveConversationSelected()
        fun onExit()

    }

    interface View {

        fun showLoading()
        /**
         * The cause is nullable, so an implementation must cope with an error that has no
         * throwable.
         */
        fun showError(cause: Throwable?)
        fun showNoConnectivityError()
        /**
         * Shown when the chat service no longer accepts this app version.
         */
        fun showOldApp()
        fun showInstructionMessage(metersToRead: List<Meter>)
        fun showWelcomePage()
        fun showConversationWindow(initializationInfo: MessagingInfo)
        fun showUnauthorisedForNotifications()
    }
}
