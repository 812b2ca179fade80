/*
 * Shows the help centre screen and acts as the view half of a presenter contract. onCreateView
 * inflates the layout, gets the presenter and feature repository from the injectors, and wires the
 * list adapter callbacks and the message button to the presenter. onAttach hands this view to the
 * presenter, which then calls back into the show methods to switch between loading, error and
 * content, and into the navigate methods. Those push new controllers on the root router or open
 * the phone dialler. The presenter is only assigned in onCreateView, so that must run before
 * onAttach, onDetach or any click.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.account.AccountController
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralController
import au.com.mitenor.aglenergydev.view.helpcentre.categorydetail.CategoryDetailController
import au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources.AccessibilityServicesController
import au.com.mitenor.aglenergydev.view.helpcentre.model.HelpCentreSectionMapper
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.clicks.ExternalWebNavigator.navigateToExternalWeb

class HelpCentreController(
    args: Bundle? = null
) : Controller(args), HelpCentreContract.View {

    /**
     * Each lateinit field is assigned in onCreateView; reading one before that throws instead of
     * returning null.
     */
    private lateinit var loadingView: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var containerView: View
    /**
     * Its five callbacks forward clicks on quick links, categories, the expand row, the footer and
     * helpful resources to the presenter.
     */
    private lateinit var listAdapter: HelpCentreListAdapter
    private lateinit var helpCentreRecyclerView: RecyclerView
    private lateinit var messageButton: FloatingActionButton
    private lateinit var presenter: HelpCentreContract.Presenter
    private lateinit var featureRepository: FeatureRepository

    init {
        //keep the controller view until the controller has been DESTROYED, even if the view is detached
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Conductor attaches only after the view exists, so the presenter is already set here and may
     * call the show or navigate methods straight away.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    /**
     * This is paired with onAttach so the presenter holds this view only while it is attached,
     * even though the view object itself is retained while detached.
     */
    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * A new presenter comes from the instance injector each time a view is created, and the
     * lambdas below read the field at click time, so they reach the newest one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        presenter = getInstanceInjector().provideHelpCentrePresenter()
        featureRepository = getSingletonInjector().provideFeatureRepository()

        val rootView = inflater.inflate(R.layout.controller_help_centre, container, false)
        rootView.findView<Toolbar>(R.id.toolbar).setAsAccessibilityHeading()
        loadingView = rootView.findView(R.id.help_centre_loading_view)
        errorView = rootView.findView(R.id.help_centre_error_view)
        containerView = rootView.findView(R.id.help_centre_container)

        listAdapter = HelpCentreListAdapter(
            onQuickLinkSelected = { presenter.onQuickLinkSelected(it) },
            onCategorySelected = { presenter.onCategorySelected(it) },
            onExpandCategoriesSelected = { presenter.onExpandCategoriesSelected() },
            onFooterSelected = { presenter.onMoreHelpSelected() },
            onHelpfulResourceSelected = { presenter.onHelpfulResourceSelected(it) }
        )
        helpCentreRecyclerView = rootView.findView<RecyclerView>(R.id.help_centre_recycler)
            .apply { adapter = listAdapter }

        messageButton = rootView.findView<FloatingActionButton>(R.id.help_centre_message_button)
            .apply { setOnClickListener { presenter.onMessagingSelected() } }
        return rootView
    }

    override fun navigateToCategoryDetail(category: HelpCentre.Category) {
        // A single category is wrapped in a one-element list, so the same detail controller serves
        // one category or all of them.
        rootRouter().navigateToController(CategoryDetailController(arrayListOf(category)))
    }

    override fun navigateToAllCategories(categories: List<HelpCentre.Category>) {
        rootRouter().navigateToController(CategoryDetailController(ArrayList(categories)))
    }

    override fun navigateToPropertySelector(
        quickLinkType: QuickLinkType,
        accountSections: List<AccountSection.Property>,
        screenAnalytic: String?
    ) {
        val router = rootRouter()
        // The view must still exist when this is called, because view!! throws otherwise; the
        // quick link type picks the string resource for the selector title.
        val title = view!!.context.getString(QuickLinkLabelMapper.map(quickLinkType))
        router.navigateToController(AccountController(title, screenAnalytic, accountSections))
    }

    override fun navigateToMessaging(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    override fun navigateToAccessibilityServices(accessibility: HelpCentre.HelpfulResourceLink.Accessibility) {
        // Unlike the other routes, this one sets vertical change handlers for both push and pop,
        // so the screen slides vertically in and out.
        rootRouter().pushController(
            RouterTransaction.with(AccessibilityServicesController(accessibility))
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler())
        )
    }

    override fun navigateToWebLink(webUrl: WebUrl) {
        navigateToExternalWeb(webUrl, rootRouter())
    }

    override fun navigateToInternalPage(uri: String) {
        rootRouter().navigateToController(EphemeralController(uri))
    }

    override fun navigateToDialler(uri: String) {
        // ACTION_DIAL opens the dialler with the number filled in from a URI such as a tel: URI,
        // but it does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(uri)))
    }

    override fun showLoading() {
        // Only the loading view changes here; the error and content views keep whatever visibility
        // they had before.
        loadingView.showWithFocus()
    }

    override fun showError(cause: Throwable) {
        // Loading and content are hidden before the error is shown, so only one of the three views
        // is visible. A retry tap goes back to the presenter to load again.
        loadingView.visibility = View.GONE
        containerView.visibility = View.GONE
        errorView.visibility = View.VISIBLE

        errorView.showError(
            cause,
            onRetry = { presenter.onRetry() }
        )
    }

    override fun showHelpCentre(helpCentre: HelpCentre) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        containerView.visibility = View.VISIBLE
        // HelpCentreSectionMapper flattens the model into the sections the adapter shows, and
        // submitList replaces the previous list.
        listAdapter.submitList(HelpCentreSectionMapper.mapHelpCentre(helpCentre))
    }

    companion object {

        private const val HELP_CENTRE_PAGE_ID = "HelpCentre/Messaging"
    }
}
