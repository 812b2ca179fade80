/*
 * Defines the sales screen's contract. The presenter handles retries and option taps, while the
 * view switches among loading, the offer list, an initial error and a refresh error, or opens an
 * external sale page for a chosen link.
 */
package au.com.mitenor.aglenergydev.view.sales

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object InAppSalesContract {

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun salesOptionSelected(link: Link, trackingEvent: String)
    }

    interface View {
        fun showSalesOffer(offer: List<InAppSalesService>)
        fun showLoading()
        fun showError(cause: Throwable)
        fun showRefreshError(cause: Throwable)
        fun navigateToExternalSalePage(link: Link)
    }
}
