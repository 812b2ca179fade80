/*
 * Pairs a view that can show loading, an error or a web page with a presenter that can retry.
 */
package au.com.mitenor.aglenergydev.view.web.external

import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object ExternalWebContract {

    interface View {

        fun showLoading()

        fun showError(cause: Throwable)

        fun showWebPage(url: String)
    }

    interface Presenter : LifecyclePresenter<View> {

        fun onRetry()
    }
}
