/*
 * Pairs a presenter that can retry with a view that shows loading, an error with its cause, or a
 * resolved deeplink.
 */
package au.com.mitenor.aglenergydev.view.ephemeral

import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

interface EphemeralContract {
    interface Presenter : LifecyclePresenter<EphemeralContract.View> {
        fun onRetry()
    }

    interface View {
        fun showLoading()
        fun showError(cause: Throwable)
        fun showDeeplink(link: Deeplink)
    }
}
