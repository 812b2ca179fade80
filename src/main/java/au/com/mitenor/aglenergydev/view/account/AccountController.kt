/*
 * Shows a list of account sections in a Conductor controller that implements the account view
 * contract, with a presenter handling all of its logic. The screen title, an analytics tag and an
 * optional list of sections travel in the args bundle. onCreateView reads them to build the
 * presenter, and wires every adapter click to a presenter method. onAttach sets up the toolbar and
 * then hands this view to the presenter. The contract methods then switch between the loading,
 * content and error views or navigate, and a nested menu opens another AccountController with that
 * menu's sections.
 */
package au.com.mitenor.aglenergydev.view.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ExternalWebNavigator
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferenceController
import au.com.mitenor.aglenergydev.view.signout.SignOutController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import com.bluelinelabs.conductor.Controller
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

/**
 * Holds no selection or loading logic of its own. Each contract method only changes what is
 * visible or starts navigation.
 */
class AccountController : Controller, AccountContract.View {

    /**
     * Assigned in onCreateView, so calling onAttach or any contract method before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: AccountContract.Presenter
    private lateinit var accountListAdapter: AccountListAdapter
    private lateinit var featureRepository: FeatureRepository
    private lateinit var errorLogger: ErrorLogger

    // Views
    private lateinit var accountRecyclerView: RecyclerView
    /**
     * showLoading, showAccountSections and showError each leave exactly one of these three views
     * visible. showRefreshError only hides the loading view and leaves the content as it was.
     */
    private lateinit var loadingView: View
    private lateinit var accountContainerView: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var toolbar: Toolbar

    /**
     * Conductor uses this constructor to recreate the controller from its saved args bundle.
     */
    constructor(args: Bundle? = null) : super(args)

    /**
     * When sections is null, no ACCOUNT_KEY entry is written, so onCreateView reads null and
     * passes null to the presenter.
     */
    constructor(screenTitle: String, screenAppearedAnalytics: String? = null, sections: List<AccountSection>? = null) : this(Bundle()) {
        with(args) {
            putString(SCREEN_TITLE_KEY, screenTitle)
            // May store a null value. Bundle.getString with a default returns the default for an
            // explicit null, so the screen then reports "app:account".
            putString(ANALYTICS_SCREEN_APPEARED_KEY, screenAppearedAnalytics)
            if (sections != null) {
                // Copied into an ArrayList because putParcelableArrayList accepts only that type.
                putParcelableArrayList(ACCOUNT_KEY, ArrayList(sections))
            }
        }
    }

    init {
        // With RETAIN_DETACH the view is kept while detached, so returning to this screen calls
        // onAttach again without rebuilding the presenter or the adapter.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // A missing title becomes an empty string rather than null.
        val screenTitle = args.getString(SCREEN_TITLE_KEY, "")
        val accountSections = args.getParcelableArrayList<AccountSection>(ACCOUNT_KEY)
        val screenAppearedAnalytics =
            args.getString(ANALYTICS_SCREEN_APPEARED_KEY, ANALYTICS_DEFAULT_ACCOUNT_SCREEN_APPEARED)
        presenter = instanceInjector.provideAccountPresenter(screenTitle, accountSections, screenAppearedAnalytics)
        featureRepository = singletonInjector.provideFeatureRepository()
        errorLogger = singletonInjector.provideErrorLogger()

        // Every click callback forwards its item straight to the matching presenter method. Adding
        // a new item type means adding a callback here and a handler on the presenter.
        accountListAdapter = AccountListAdapter(
            onWebLinkItemSelected = {
                presenter.onWebLinkSelected(it)
            },
            onMessagingItemSelected = {
                presenter.onMessagingSelected(it)
            },
            onMenuItemSelected = {
                presenter.onMenuSelected(it)
            },
            onPropertyItemSelected = {
                presenter.onPropertySelected(it)
            },
            onAccountWebLinkSelected = {
                presenter.onAccountWebLinkSelected(it)
            },
            onAccountMessagingSelected = {
                presenter.onAccountMessagingSelected(it)
            },
            onFailedTelcoAccountSelected = {
                presenter.onFailedTelcoAccountSelected(it)
            },
            onNotificationItemSelected = {
                presenter.onNotificationPreferenceSelected(it)
            },
            onSignOutItemSelected = {
                presenter.onSignOutSelected()
            },
            onAcknowledgementsItemSelected = {
                presenter.onAcknowledgementsSelected()
            },
            onBroadbandSelected = {
                presenter.onBroadbandSelected()
            }
        )

        // Inflates with attachToRoot set to false because Conductor adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.controller_account, container, false).apply {
            accountRecyclerView = findView(R.id.account_recycler_view)
            accountRecyclerView.adapter = accountListAdapter
            loadingView = findView(R.id.progress_container)
            accountContainerView = findView(R.id.account_container_view)
            errorView = findView(R.id.account_error_view)
            toolbar = findView(R.id.account_toolbar)
        }
    }

    override fun onAttach(view: View) {
        // Passes both the root router and this controller's router to the toolbar setup. If the
        // back-arrow drawable cannot be loaded, the safe call skips the grey_5 tint and passes
        // null.
        toolbar.setup(
            rootRouter(), router, this, AppCompatResources.getDrawable(
                toolbar.context, R.drawable.ic_arrow_back_black_24dp
            )?.apply {
                setTint(
                    ContextCompat.getColor(
                        toolbar.context,
                        R.color.grey_5
                    )
                )
            }
        )
        // The toolbar is configured before the presenter attaches, so a title pushed during attach
        // lands on a ready toolbar.
        presenter.onAttach(this)
    }

    override fun onDetach(view: View) {
        // Paired with onAttach. Because the view is retained, the same presenter may be attached
        // and detached several times.
        presenter.onDetach()
    }

    override fun showAccountSections(sections: List<AccountSection>) {
        loadingView.visibility = View.GONE
        accountContainerView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        accountListAdapter.submitList(sections)
    }

    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        accountContainerView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        // The error view's retry action goes back to the presenter, which decides whether to
        // reload.
        errorView.showError(cause) { presenter.onRetry() }
    }

    override fun showLoading() {
        loadingView.showWithFocus()
        accountContainerView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    override fun showRefreshError(cause: Throwable) {
        loadingView.visibility = View.GONE
        // The !! throws if the controller has no resources, for example when not attached to an
        // activity. The mapper decides whether the error offers a retry.
        val enableRetry = PresentableExceptionMapperDeprecated.map(cause, resources!!).enableRetry
        showRefreshError(enableRetry, presenter::onRetry)
    }

    override fun showScreenTitle(screenTitle: String) {
        toolbar.title = screenTitle
        toolbar.setAsAccessibilityHeading()
    }

    override fun showAcknowledgements() {
        // Opens the Google Play services open-source licenses screen as a separate activity.
        val intent = Intent(activity, OssLicensesMenuActivity::class.java)
        startActivity(intent)
    }

    override fun navigateToInnerAccountScreen(menu: AccountSection.Menu) {
        // A nested menu reuses this controller. For example, a menu titled "Settings" with three
        // sections pushes a new AccountController whose presenter receives those three sections,
        // its analytics tag and that title.
        rootRouter().navigateToController(AccountController(menu.title, menu.analytic, menu.sections))
    }

    override fun navigateToMessagingScreen(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    override fun navigateToNotificationPreference(analytic: String, title: String) {
        rootRouter().navigateToController(NotificationPreferenceController(analytic, title))
    }

    override fun navigateToSignOut() {
        rootRouter().navigateToController(SignOutController())
    }

    override fun navigateToWebLink(webUrl: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
    }

    override fun showSignOutConfirmation() {
        // If the controller has no activity, no dialog is shown and the presenter gets no answer.
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.sign_out_dialog_title)
                .setMessage(R.string.sign_out_dialog_message)
                .setNegativeButton(R.string.alert_dialog_cancel_text) { dialogInterface, _ ->
                    run {
                        // The presenter is told about the cancellation before the dialog is
                        // dismissed.
                        presenter.onSignOutConfirmationCancelled()
                        dialogInterface.dismiss()
                    }
                }
                .setPositiveButton(R.string.sign_out_dialog_positive_button_title) { dialogInterface, _ ->
                    run {
                        // Only the presenter is notified here. Any navigation after confirming is
                        // left to it.
                        presenter.onSignOutConfirmed()
                    }
                }
                .create()
                .apply {
                    // Button colours are set in the show listener because the dialog's buttons are
                    // only available once it is being shown.
                    setOnShowListener {
                        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.ocean_blue
                            )
                        )
                        getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.grey_5
                            )
                        )
                    }
                }
                .also {
                    it.show()
                }
        }
    }

    companion object {
        /**
         * Bundle keys for the args written by the convenience constructor and read in
         * onCreateView. Renaming one breaks restoring controllers saved with the old key.
         */
        private const val SCREEN_TITLE_KEY = "SCREEN_TITLE_KEY"
        private const val ACCOUNT_KEY = "ACCOUNT_KEY"
        private const val ANALYTICS_SCREEN_APPEARED_KEY = "ANALYTICS_SCREEN_APPEARED_KEY"
        /**
         * Analytics tag used when no tag was stored or the stored value is null.
         */
        private const val ANALYTICS_DEFAULT_ACCOUNT_SCREEN_APPEARED = "app:account"
    }

}
