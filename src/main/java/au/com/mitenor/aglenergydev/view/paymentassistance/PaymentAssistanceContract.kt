/*
 * Declares both sides of the payment-assistance screen: the View shows loading, error,
 * refresh-error and assistance states and opens web links, while the Presenter, typed on that View
 * through LifecyclePresenter, handles retry, refresh and link selection.
 */
package au.com.mitenor.aglenergydev.view.paymentassistance

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object PaymentAssistanceContract {
    interface View {
        fun showLoading()
        fun showError(cause: Throwable)
        fun showRefreshError(cause: Throwable)
        fun showAssistanceOptions(assistance: PaymentAssistance)
        fun navigateToWebUrl(link: WebUrl)
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun onRefresh()
        fun onLinkSelected(link: WebUrl, analytic: String)
    }
}
