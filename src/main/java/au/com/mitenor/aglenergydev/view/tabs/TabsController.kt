/*
 * Hosts the bottom tab bar and shows one page per tab inside a child Conductor router, acting as
 * the View side of a presenter contract. onCreateView gets its dependencies from the injectors,
 * fills the menu and posts display of the remembered tab. onAttach hands this controller to the
 * presenter and only then registers the item listener, and onDetach stops the presenter. A
 * selected tab becomes an index kept in selectedTabIndex, which survives instance state, and is
 * passed with analytics data to the presenter, which calls showPage back. The presenter also
 * drives the account badge, the update snackbar, the update flow and widget enablement through the
 * contract methods.
 */
package au.com.mitenor.aglenergydev.view.tabs

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.entity.data.isInAppSalesEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.account.AccountController
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListController
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreController
import au.com.mitenor.aglenergydev.view.host.HostActivity
import au.com.mitenor.aglenergydev.view.inappupdate.InAppUpdateManager
import au.com.mitenor.aglenergydev.view.meterread.MeterReadResultController
import au.com.mitenor.aglenergydev.view.overview.OverviewController
import au.com.mitenor.aglenergydev.view.rating.InAppRatingAlertDialog
import au.com.mitenor.aglenergydev.view.sales.InAppSalesController
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownController
import au.com.mitenor.aglenergydev.view.util.SimplifiedControllerChangeListener
import au.com.mitenor.aglenergydev.view.util.currentController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.layoutInflater
import au.com.mitenor.aglenergydev.view.util.pushControllerWithTag
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showSnackbar
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import au.com.mitenor.aglenergydev.widgets.BillingWidget
import au.com.mitenor.aglenergydev.widgets.LargeBillingWidget
import app.clicks.ExternalWebNavigator
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

@Suppress("TooManyFunctions")
class TabsController(args: Bundle? = null) : Controller(args),
    TabsContract.View {

    /**
     * Position of the current tab in the menu, not its item id; showSelectedPage resets it to 0
     * when it points past the menu, e.g. index 4 saved while five tabs existed but now only four
     * items are built.
     */
    private var selectedTabIndex = 0

    /**
     * Holds one child view per tab and is used to reach the last tab's view for the badge; stays
     * null if the tab bar has no such child, and then both badge methods do nothing.
     */
    private var menuView: BottomNavigationMenuView? = null

    /**
     * All of these are assigned in onCreateView, so reading them before the first view creation
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var inAppUpdateManager: InAppUpdateManager
    private lateinit var analytics: Analytics
    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var tabBar: BottomNavigationView
    private lateinit var tabsContainer: ViewGroup
    private lateinit var currentRouter: Router
    private lateinit var packageManager: PackageManager
    private lateinit var featureRepository: FeatureRepository
    private lateinit var presenter: TabsContract.Presenter

    // Offers the rating dialog when returning to the tabs from the usage breakdown or a meter read result
    private val ratingControllerChangeListener by lazy {
        // Being lazy, the same listener instance is added in onCreateView and removed in
        // onDestroyView, so the removal matches the registration.
        object : SimplifiedControllerChangeListener() {
            override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean) {
                // !isPush means a pop back onto this controller, e.g. leaving the breakdown screen
                // with back; a push onto TabsController never matches.
                val shouldShowRatingDialogFromUsage = from is UsageBreakdownController &&
                    to is TabsController && !isPush

                val shouldShowRatingDialogFromReading = from is MeterReadResultController &&
                    to is TabsController && !isPush

                // The facade is consulted only after a matching transition, so other navigation
                // never reaches it.
                if ((shouldShowRatingDialogFromUsage || shouldShowRatingDialogFromReading) &&
                    instanceInjector.provideRatingFacade().shouldShowRatingDialog()
                ) {
                    // If this controller has no view when the change completes, no dialog is
                    // shown.
                    view?.context?.let {
                        // The tag passed to the dialog depends on which screen was left.
                        val rating = when {
                            shouldShowRatingDialogFromUsage ->
                                "app:in-app-rating-leading-q:smart_usage_daily_breakdown"
                            shouldShowRatingDialogFromReading ->
                                "app:in-app-rating-leading-q:ssmr_native"
                            else -> throw UnsupportedOperationException()
                        }
                        // The dialog's action button hands a WebUrl to
                        // showRatingDialogActionButton.
                        InAppRatingAlertDialog(it, rating, ::showRatingDialogActionButton).show()
                    }
                }
            }
        }
    }

    init {
        // RETAIN_DETACH keeps the view, and with it the tab router's content, while the controller
        // is detached, e.g. when another screen is pushed over it.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    private fun showRatingDialogActionButton(webUrl: WebUrl) {
        // Uses the root router, not the tab router, so the web page covers the tab bar too.
        ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Must be set before setupTabBar, which reads it to decide whether the sales tab exists.
        featureRepository = singletonInjector.provideFeatureRepository()
        val view: View = inflater.inflate(R.layout.controller_tabs, container, false)
        appUpdateManager = singletonInjector.provideAppUpdateManager()
        inAppUpdateManager = InAppUpdateManager(appUpdateManager)
        presenter = instanceInjector.provideTabsPresenter(inAppUpdateManager)
        analytics = singletonInjector.provideAnalytics()
        packageManager = singletonInjector.providePackageManager()

        tabBar = view.findView(R.id.tab_bar)
        tabsContainer = view.findView(R.id.tabs_container)
        // Pages are pushed into this child router, so they replace only the container content and
        // the tab bar stays visible.
        currentRouter = getChildRouter(tabsContainer)

        setupTabBar()

        menuView = tabBar.children.filterIsInstance<BottomNavigationMenuView>().firstOrNull()

        // Registered on the root router because the rating transitions happen there; onDestroyView
        // removes it.
        rootRouter().addChangeListener(ratingControllerChangeListener)

        return view
    }

    /**
     * Pairs with presenter.onAttach in onAttach.
     */
    override fun onDetach(view: View) = presenter.onDetach()

    override fun onDestroyView(view: View) {
        rootRouter().removeChangeListener(ratingControllerChangeListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Restored by onRestoreInstanceState with 0 as default, so a missing key shows the first
        // tab.
        outState.putInt(SELECTED_TAB_INDEX, selectedTabIndex)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        selectedTabIndex = savedInstanceState.getInt(SELECTED_TAB_INDEX, 0)
    }

    /**
     * Returning false leaves back handling to the router.
     */
    override fun handleBack(): Boolean = false

    private fun setupTabBar() {
        with(tabBar.menu) {
            // Items are added only to an empty menu. Each item uses its string resource as both id
            // and title, which showPage switches on. All share order 0, so they keep insertion
            // order: four tabs, or five with sales, with account always last.
            if (size() == 0) {
                add(0, R.string.tab_item_overview, 0, R.string.tab_item_overview)
                        .setIcon(R.drawable.ic_tab_overview)
                add(0, R.string.tab_item_billing, 0, R.string.tab_item_billing)
                        .setIcon(R.drawable.ic_tab_billing)
                if (featureRepository.enabled.isInAppSalesEnabled()) {
                    add(0, R.string.tab_item_sales, 0, R.string.tab_item_sales)
                        .setIcon(R.drawable.ic_tab_sales)
                }
                add(0, R.string.tab_item_help, 0, R.string.tab_item_help)
                        .setIcon(R.drawable.ic_tab_help)
                add(0, R.string.tab_item_account, 0, R.string.tab_item_account)
                        .setIcon(R.drawable.ic_tab_account)
            }
            // Deferred to a later pass of the message loop, so the page is pushed after the
            // current view setup finishes.
            tabBar.post { showSelectedPage() }
        }
    }

    private fun showSelectedPage() {
        if (selectedTabIndex >= this.tabBar.menu.size()) {
            this.selectedTabIndex = 0
        }

        // E.g. index 1 gives the billing item, whose id is R.string.tab_item_billing and whose
        // title is that string's text.
        val id = this@TabsController.tabBar.menu.getItem(selectedTabIndex).itemId
        val title = this@TabsController.tabBar.menu.getItem(selectedTabIndex).title.toString()

        showPage(id, title)
    }

    override fun showPage(id: Int, name: String) {
        // The page title is given as the tag for the pushed controller.
        currentRouter.pushControllerWithTag(name) {
            when (id) {
                R.string.tab_item_overview -> OverviewController()
                R.string.tab_item_billing -> BillListController(cide = null)
                R.string.tab_item_sales -> InAppSalesController()
                R.string.tab_item_help -> HelpCentreController()
                else -> AccountController(name)
            }
        }
    }

    override fun callStartUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        (router.activity as HostActivity).startUpdateFlow(appUpdateInfo)
    }

    private fun setupTabBarNavigation() {
        // Set in onAttach, so the listener targets the presenter that was just attached.
        tabBar.setOnNavigationItemSelectedListener(this::onTabItemSelected)
    }

    private fun onTabItemSelected(selectedItem: MenuItem): Boolean {
        // An item not found gives -1; returning false then tells the bar not to select it.
        val selectedItemIndex = tabBar.menu.children.indexOf(selectedItem)
        val successful = selectedItemIndex != -1

        if (successful) {
            this.selectedTabIndex = selectedItemIndex
            // Without a view the index is still stored, but the presenter is not told.
            view?.let {
                val analyticsData = TabSelectionAnalyticsMapper.map(
                    it.context,
                    selectedItem.itemId,
                    selectedItem.title.toString()
                )
                presenter.onTabSelected(
                    selectedItem.itemId,
                    selectedItem.title.toString(),
                    analyticsData
                )
            }
        }

        return successful
    }

    @SuppressLint("InflateParams")
    override fun showAccountNotificationBadge() {
        // Relies on the account tab being the last child view, as setupTabBar orders it.
        val accountMenuItem = menuView?.children?.last() as? ViewGroup
        // Checked so repeated calls add at most one badge.
        val hasBadge = accountMenuItem?.findViewById<View>(R.id.badge_container) != null

        if (hasBadge.not()) {
            accountMenuItem?.let {
                val inflater = view?.context?.layoutInflater
                // Inflated with no parent, which the lint suppression above covers, then added to
                // the tab's own view.
                inflater?.inflate(R.layout.tab_item_badge, null).let(it::addView)
            }
        }
    }

    override fun hideAccountNotificationBadge() {
        val accountMenuItem = menuView?.children?.last() as? ViewGroup
        val badge = accountMenuItem?.findViewById<View>(R.id.badge_container)

        // Removal happens only when both the tab view and its badge were found.
        if (badge != null && accountMenuItem != null) {
            accountMenuItem.removeView(badge)
        }
    }

    override fun showUpdateSnackbar() {
        val analyticsData = AnalyticsData(
            AnalyticsKind.STATE,
            "",
            mapOf(
                "page_name" to "",
                "event" to "[Android][Update][Downloaded]",
                "event_data" to "AndroidAppUpdateDownloaded"
            )
        )
        // The event is tracked even if no snackbar can be shown below.
        analytics.track(analyticsData)

        // Shown on the view of the top controller of the router hosting this controller; if there
        // is none or it has no view, nothing is shown.
        router.currentController()?.view?.showSnackbar(
            R.string.update_downloaded,
            Snackbar.LENGTH_INDEFINITE,
            R.string.install
        ) {
            // The install action hands the update manager to the presenter.
            presenter.onUpdateInstall(appUpdateManager)
        }
    }

    override fun showWidgets(isWidgetEnabled: Boolean) {
        // Nothing changes without a view context. Both widget components get the same state, and
        // DONT_KILL_APP asks the system not to stop the app when the state changes.
        view?.context?.let { context ->
            val componentEnableState = if (isWidgetEnabled)
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

            packageManager.setComponentEnabledSetting(
                ComponentName(context, BillingWidget::class.java), componentEnableState, PackageManager.DONT_KILL_APP
            )

            packageManager.setComponentEnabledSetting(
                ComponentName(context, LargeBillingWidget::class.java), componentEnableState, PackageManager.DONT_KILL_APP
            )
        }
    }

    override fun onAttach(view: View) {
        // The presenter is attached before the tab listener is set, so selections reach an
        // attached presenter.
        presenter.onAttach(this)
        setupTabBarNavigation()
    }

    companion object {
        /**
         * Bundle key under which selectedTabIndex is saved and restored.
         */
        const val SELECTED_TAB_INDEX = "SELECTED_TAB_INDEX"
    }
}
