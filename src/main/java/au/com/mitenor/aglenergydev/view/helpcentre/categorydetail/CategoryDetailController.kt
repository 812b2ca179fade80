/*
 * Conductor controller that renders the help centre category screen and carries out the navigation
 * its presenter asks for. Categories arrive as a parcelable list in the args bundle. onCreateView
 * reads them and builds the presenter and list adapter; onAttach and onDetach bind and release the
 * presenter. HelpCentreListAdapter callbacks pass selections to the presenter, which calls back
 * into the show and navigate methods. Destinations other than the dialler are pushed onto the
 * router from rootRouter().
 */
package au.com.mitenor.aglenergydev.view.helpcentre.categorydetail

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
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralController
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreListAdapter
import au.com.mitenor.aglenergydev.view.helpcentre.QuickLinkLabelMapper
import au.com.mitenor.aglenergydev.view.helpcentre.model.HelpCentreSectionMapper
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import com.bluelinelabs.conductor.Controller
import app.clicks.ExternalWebNavigator.navigateToExternalWeb

class CategoryDetailController(args: Bundle? = null) : Controller(args), CategoryDetailContract.View {

    init {
        // RETAIN_DETACH makes Conductor keep the inflated view while the controller is detached,
        // so the views and adapter created in onCreateView survive detach and reattach.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    /**
     * Stores the categories in the args bundle, the form Conductor needs to rebuild the controller
     * through the Bundle constructor.
     */
    constructor(
        categories: ArrayList<HelpCentre.Category>
    ) : this(
        categoriesBundle(categories)
    )

    /**
     * These fields are set only in onCreateView, so any show or navigate call before the view is
     * created would hit uninitialised properties.
     */
    private lateinit var presenter: CategoryDetailContract.Presenter
    private lateinit var listAdapter: HelpCentreListAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var featureRepository: FeatureRepository

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // The bundle must hold the list under KEY_CATEGORIES; if it does not, the !! throws a
        // NullPointerException.
        val categories = args.getParcelableArrayList<HelpCentre.Category>(KEY_CATEGORIES)!!
        // A fresh presenter is created each time the view is created, seeded with a read-only copy
        // of the categories.
        presenter = instanceInjector.provideCategoryDetailPresenter(categories.toList())
        featureRepository = singletonInjector.provideFeatureRepository()

        val view = inflater.inflate(
            R.layout.controller_help_centre_categories,
            container,
            false
        )
        toolbar = view.findView<Toolbar>(R.id.toolbar).also {
            // The back icon pops this controller from its own router, not from the root router
            // used for forward navigation.
            it.setNavigationOnClickListener { router.popController(this) }
        }

        // Each callback reads the presenter field only when invoked and passes it the selected
        // type.
        listAdapter =
            HelpCentreListAdapter(
                onQuickLinkSelected = { presenter.onQuickLinkSelected(it) },
                onCategorySelected = { presenter.onCategorySelected(it) },
                onFaqLinkSelected = { presenter.onFaqLinkSelected(it) },
                onMessagingLinkSelected = { presenter.onMessagingLinkSelected(it) }
            )

        recyclerView = view.findView<RecyclerView>(R.id.help_centre_recycler).also {
            it.adapter = listAdapter
        }

        return view
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun showAllCategories(categories: List<HelpCentre.Category>) {
        toolbar.setTitle(R.string.help_centre_all_categories_title)
        listAdapter.submitList(HelpCentreSectionMapper.mapCategories(categories))
    }

    override fun showCategoryDetail(category: HelpCentre.Category) {
        // Because this when is used as an expression over the enum, it must cover every
        // CategoryType, so a new type will not compile until it has a title here.
        val titleResId = when (category.type) {
            CategoryType.EMERGENCIES_AND_FAULTS -> R.string.help_centre_category_emergencies
            CategoryType.BILLING -> R.string.help_centre_category_billing_and_payments
            CategoryType.MORE_HELP -> R.string.help_centre_category_more_help
            CategoryType.PLAN_AND_RATES -> R.string.help_centre_category_plans_and_rates
            CategoryType.METERS_AND_CONNECTIONS -> R.string.help_centre_category_meters_and_connections
            CategoryType.FINANCIAL_SUPPORT -> R.string.help_centre_category_financial_support
            CategoryType.MOVING -> R.string.help_centre_category_moving
            CategoryType.USAGE_DETAILS -> R.string.help_centre_category_usage_details
            CategoryType.ACCOUNT_PREFERENCES -> R.string.help_centre_category_account_preference
            CategoryType.TELCO -> R.string.help_centre_category_telco
        }
        toolbar.setTitle(titleResId)
        listAdapter.submitList(HelpCentreSectionMapper.mapCategoryDetail(category))
    }

    override fun navigateToCategoryDetail(category: HelpCentre.Category) {
        // Opens another instance of this screen whose args hold a one-element list containing only
        // the chosen category.
        rootRouter().navigateToController(CategoryDetailController(arrayListOf(category)))
    }

    override fun navigateToDialler(uri: String) {
        // ACTION_DIAL opens the dialler with the number from the URI filled in but does not place
        // the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(uri)))
    }

    override fun navigateToInternalPage(uri: String) {
        rootRouter().navigateToController(EphemeralController(uri))
    }

    override fun navigateToWebLink(webUrl: WebUrl) {
        navigateToExternalWeb(webUrl, rootRouter())
    }

    /**
     * view!! requires the view to exist; QuickLinkLabelMapper supplies a string resource that is
     * resolved into text for AccountController's first argument.
     */
    override fun navigateToPropertySelector(quickLinkType: QuickLinkType, accountSections: List<AccountSection.Property>, screenAnalytic: String?) {
        rootRouter().navigateToController(
            AccountController(
                view!!.context.getString(QuickLinkLabelMapper.map(quickLinkType)),
                screenAnalytic,
                accountSections
            )
        )
    }

    override fun navigateToMessaging(entryPoint: String) {
        rootRouter().navigateToController(
            MessagingController(
                entryPoint
            )
        )
    }

    companion object {
        private const val KEY_CATEGORIES = "key_categories"

        /**
         * Writes under the same key that onCreateView reads back.
         */
        private fun categoriesBundle(categories: ArrayList<HelpCentre.Category>) = Bundle()
            .apply { putParcelableArrayList(KEY_CATEGORIES, categories) }
    }
}
