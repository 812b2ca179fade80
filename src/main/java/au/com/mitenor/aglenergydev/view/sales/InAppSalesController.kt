/*
 * Shows in-app sales offers on a Conductor screen and passes user actions to a presenter from the
 * instance injector. The presenter is created with the view, bound in onAttach and released in
 * onDetach. It drives the screen through the contract's show methods. Offers are mapped into
 * sections for the list adapter, and failures show either an inline error or a refresh error with
 * retry. A tapped offer goes to the presenter, which can call back to open the link's web URL on
 * the root router.
 */
package au.com.mitenor.aglenergydev.view.sales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.sales.model.InAppSalesSectionMapper
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController
import com.bluelinelabs.conductor.Controller

class InAppSalesController(bundle: Bundle? = null): Controller(bundle), InAppSalesContract.View {
    init {
        // Keeps the view while detached, so a reattach reuses the existing view, adapter and
        // presenter instead of calling onCreateView again.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }
    private lateinit var presenter: InAppSalesContract.Presenter
    private lateinit var inAppSalesRecyclerView: RecyclerView
    private lateinit var inAppSalesListAdapter: InAppSalesListAdapter
    private lateinit var loadingProgress: View
    private lateinit var errorView: ErrorDialogViewDeprecated

    override fun navigateToExternalSalePage(link: Link) {
        // Uses the root router rather than this controller's own router, so the web page is pushed
        // onto the top-level stack.
        rootRouter().navigateToController(link.extractWebUrl().let(::ExternalWebController))
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Created here rather than in the constructor, so a new presenter comes with each new
        // view; onAttach needs this to have run first.
        presenter = instanceInjector.provideInAppSalesPresenter()
        return inflater.inflate(R.layout.controller_in_app_sales, container, false).apply {
            findView<Toolbar>(R.id.sales_toolbar).setAsAccessibilityHeading()
            inAppSalesRecyclerView = findView(R.id.sales_recycler)
            loadingProgress = findView(R.id.progress_container)
            errorView = findView<ErrorDialogViewDeprecated>(R.id.overview_error)
            // Each tapped item passes its link and tracking event id straight to the presenter;
            // the apply block connects the adapter to the recycler.
            inAppSalesListAdapter = InAppSalesListAdapter(context) { link: Link, trackingEventId: String -> presenter.salesOptionSelected(link, trackingEventId) }.apply {
                inAppSalesRecyclerView.adapter = this
            }
        }
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun showError(cause: Throwable) {
        // Hides the progress view so it does not cover the error view and its retry action.
        loadingProgress.visibility = View.GONE
        errorView.showError(
            cause = cause,
            onRetry = {
                presenter.onRetry()
            }
        )
    }

    override fun showLoading() {
        loadingProgress.showWithFocus()
    }

    override fun showRefreshError(cause: Throwable) {
        loadingProgress.visibility = View.GONE

        // Only the mapped error's enableRetry flag is used here; it decides whether the refresh
        // error offers presenter::onRetry.
        showRefreshError(
            PresentableExceptionMapperDeprecated.map(
                throwable = cause,
                resources = resources!!
            ).enableRetry,
            presenter::onRetry
        )
    }

    override fun showSalesOffer(offer: List<InAppSalesService>) {
        loadingProgress.visibility = View.GONE
        // Hides the error view as well, so a retry that succeeds clears an earlier inline error.
        errorView.visibility = View.GONE
        inAppSalesListAdapter.submitList(offer.let(InAppSalesSectionMapper::map))
    }
}
