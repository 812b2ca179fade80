/*
 * Hosts the bill list screen as a Conductor controller, which is both the view that a
 * BillListContract presenter drives and the place where navigation happens. Constructor arguments
 * travel through the args Bundle and are read back in onCreateView, which builds the presenter,
 * the adapter and the toolbar styling. The presenter is attached and detached along with the view,
 * and it calls the show and navigate methods here to switch between the loading, list and error
 * states or to open other screens. Adapter clicks and dialog buttons are routed back to the
 * presenter.
 */
package au.com.mitenor.aglenergydev.view.billing.billinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.common.Environment
import au.com.mitenor.aglenergydev.data.entity.data.isBillingV3Enabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsController
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsController
import au.com.mitenor.aglenergydev.view.billing.model.BillActionContract
import au.com.mitenor.aglenergydev.view.billing.model.BillActionMapper
import au.com.mitenor.aglenergydev.view.billing.model.BillSectionMapper
import au.com.mitenor.aglenergydev.view.billing.model.BillSectionMapperV3
import au.com.mitenor.aglenergydev.view.billing.model.ProductType
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog
import au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistanceController
import au.com.mitenor.aglenergydev.view.rating.InAppRatingAlertDialog
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getColorCompat
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import com.bluelinelabs.conductor.Controller
import org.threeten.bp.LocalDate
import app.clicks.ExternalWebNavigator

class BillListController(
    args: Bundle? = null
) : Controller(args), BillListContract.View {

    init {
        // RETAIN_DETACH keeps the inflated view across detach and reattach, so onCreateView does
        // not rerun then, and the lateinit views, adapter and presenter stay in place between
        // onDetach and the next onAttach.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    companion object {
        /**
         * Bundle keys shared by the constructors and onCreateView; a missing entry reads back as
         * null.
         */
        private const val BILL_LIST_KEY = "BILL_LIST_KEY"
        private const val CIDE_KEY = "cide"
        private const val PAGE_TYPE = "PAGE_TYPE"
    }

    /**
     * Opens a list for one property. A non-null pageType switches on the back arrow and the blue
     * toolbar, and a non-null property switches on the past bills title.
     */
    constructor(
        property: BillListProperty,
        cide: String? = null,
        pageType: ProductType? = null
    ) : this(
        Bundle().apply {
            putParcelable(BILL_LIST_KEY, property)
            putString(CIDE_KEY, cide)
            // The page type is stored only when it is given, so a null here later reads back as
            // null and selects the plain white styling.
            pageType?.let { putParcelable(PAGE_TYPE, pageType) }
        }
    )

    /**
     * Opens the top-level list, with no property and no page type, so the toolbar is white and the
     * title comes from the layout.
     */
    constructor(cide: String? = null) : this(
        Bundle().apply {
            putString(CIDE_KEY, cide)
        }
    )

    /**
     * Set in onCreateView and used by every show and navigate method, so none of them may run
     * before the view is created.
     */
    private lateinit var presenter: BillListContract.Presenter

    private lateinit var environment: Environment

    private lateinit var analytics: Analytics

    private lateinit var billingContainerView: View

    private lateinit var loadingView: View

    private lateinit var errorView: ErrorDialogViewDeprecated

    private lateinit var billingRecyclerView: RecyclerView

    private lateinit var billListAdapter: BillListAdapter

    private lateinit var titleView: TextView

    private lateinit var featureRepository: FeatureRepository

    private lateinit var toolbar: Toolbar

    /**
     * The toolbar is set up on every attach, because onDetach replaces its navigation listener
     * with an empty one.
     */
    override fun onAttach(view: View) {
        toolbar.setup(
            navigationManager = rootRouter(),
            childRouter = router,
            controller = this
        )
        presenter.onAttach(view = this)
    }

    override fun onDetach(view: View) {
        // Navigation clicks do nothing while detached
        toolbar.setNavigationOnClickListener { }
        presenter.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Each value is null when its constructor left the key out, and the presenter receives
        // those nulls as they are.
        val property = args.getParcelable<BillListProperty>(BILL_LIST_KEY)
        val cide = args.getString(CIDE_KEY)
        val pageType = args.getParcelable<ProductType>(PAGE_TYPE)

        presenter = instanceInjector.provideBillListPresenter(
            property = property,
            cide = cide,
            pageType = pageType
        )

        with(singletonInjector) {
            analytics = provideAnalytics()
            this@BillListController.environment = provideEnvironment()
            featureRepository = provideFeatureRepository()
        }

        // Each callback is bound to the presenter created just above, so adapter clicks reach the
        // presenter of this view.
        billListAdapter = BillListAdapter(
            this.presenter::onPastBillSelected,
            this.presenter::onBillSelected,
            this.presenter::onEnergyBillSelected,
            this.presenter::onEnergyPastBillSelected,
            this.presenter::onTelcoMessageLinkSelected,
            this.presenter::onTelcoErrorDisplay,
            this.presenter::onErrorMessageUsLinkSelected,
            this.presenter::onErrorDisplay
        ).apply {
            // RecyclerView rejects this call once the adapter has observers, so it has to come
            // before the adapter is set on the RecyclerView further down.
            setHasStableIds(true)
        }

        val view = inflater
            .inflate(R.layout.controller_bill_list, container, false)

        billingRecyclerView = view.findView(R.id.billing_recycler_view)
        billingRecyclerView.adapter = billListAdapter

        billingContainerView = view.findView(R.id.billing_container_view)
        loadingView = view.findView(R.id.billing_progress_container)
        errorView = view.findView(R.id.billing_error_view)
        toolbar = view.findView(R.id.billing_toolbar)

        // Pages opened with a page type get a back arrow and a blue toolbar
        if (pageType != null) {
            // With no page type the navigation icon is left as the layout defines it.
            toolbar.navigationIcon =
                AppCompatResources.getDrawable(
                    toolbar.context,
                    R.drawable.ic_arrow_back_white_24dp
                )
        }

        toolbar.setBackgroundColor(
            toolbar.context.getColorCompat(
                if (pageType != null) R.color.ocean_blue else R.color.white
            )
        )

        // The text colour goes with the toolbar colour: white on ocean blue for typed pages, black
        // on white for the top-level list.
        titleView = view.findView<TextView>(R.id.billing_title).apply {
            setTextColor(context.getColorCompat(if (pageType != null) R.color.white else R.color.black))
            setAsAccessibilityHeading()
        }

        // Only pages opened for a property, such as those pushed by navigateToPastBills, change
        // the title to past bills.
        if (property != null) {
            titleView.text = view.context.getString(R.string.billing_list_past_bills)
        }

        return view
    }

    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * Switches to the list state. The loading and error views are hidden, and the container is
     * shown before the new items are submitted.
     */
    override fun showBillingList(
        properties: List<BillListProperty>,
        pageType: ProductType?
    ) {
        loadingView.visibility = GONE
        errorView.visibility = GONE
        billingContainerView.visibility = VISIBLE

        // The feature flag is checked on each call, so the mapper can change between refreshes.
        // Both mappers fill the same adapter.
        if (featureRepository.enabled.isBillingV3Enabled()) {
            val items = BillSectionMapperV3.map(
                properties = properties,
                resources = resources!!,
                pageType = pageType
            )

            billListAdapter.submitList(items)
        } else {
            val items = BillSectionMapper.map(
                properties = properties,
                resources = resources!!,
                pageType = pageType
            )
            billListAdapter.submitList(items)
        }
    }

    /**
     * Used for a failed refresh. Only the loading view is hidden, so the list already on screen
     * stays visible.
     */
    override fun showRefreshError(cause: Throwable) {
        loadingView.visibility = GONE
        // The mapped exception decides whether the refresh error offers a retry that calls back
        // into presenter.onRetry.
        val enableRetry = PresentableExceptionMapperDeprecated.map(
            throwable = cause,
            resources = resources!!
        ).enableRetry
        showRefreshError(
            enableRetry,
            this.presenter::onRetry
        )
    }

    /**
     * Used for a full failure. The list container is hidden and replaced by the error view, whose
     * retry goes to the presenter.
     */
    override fun showError(cause: Throwable) {
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        billingContainerView.visibility = GONE
        errorView.showError(
            cause = cause,
            onRetry = { presenter.onRetry() }
        )
    }

    // region Navigation

    override fun navigateToBillDetails(property: BillListProperty, billId: String, cide: String?) {
        // Only the Energy and Telecommunications property types open a details screen; all other
        // types are ignored.
        when (property) {
            is BillListProperty.Energy -> {
                rootRouter().navigateToController(EnergyBillDetailsController(billId, cide))
            }
            is BillListProperty.Telecommunications -> {
                rootRouter().navigateToController(TelcoBillDetailsController(billId, cide))
            }
            else -> Unit
        }
    }

    override fun navigateToEnergyBillDetails(billId: String, cide: String?) {
        rootRouter().navigateToController(EnergyBillDetailsController(billId, cide))
    }

    override fun navigateToMessagingScreen(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    /**
     * Pushes a new BillListController for the property. Because it passes both the property and a
     * page type, the new page gets the back arrow, the blue toolbar and the past bills title.
     */
    override fun navigateToPastBills(property: BillListProperty, cide: String?) {
        rootRouter().navigateToController(
            BillListController(
                property,
                cide,
                when (property) {
                    is BillListProperty.Energy -> ProductType.Energy
                    is BillListProperty.Telecommunications -> ProductType.Telecommunications
                    is BillListProperty.EnergyAccounts -> ProductType.Energy
                    is BillListProperty.EnergyPastBills.Success -> ProductType.Energy
                    is BillListProperty.EnergyPastBills.Error -> ProductType.Energy
                }
            )
        )
    }

    override fun navigateToWebLink(webUrl: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
    }

    /**
     * Only the energy action dialog calls this, and it passes the contract fields to the
     * assistance screen.
     */
    private fun navigateToPaymentAssistance(billActionContract: BillActionContract) =
        rootRouter().navigateToController(
            PaymentAssistanceController(
                accountNumber = billActionContract.accountNumber,
                contractNumber = billActionContract.contractNumber,
                hasBill = billActionContract.hasBill,
                hasBillSmoothing = billActionContract.hasBillSmoothing
            )
        )

    // endregion

    // region Bill Actions

    override fun showEnergyBillActions(billActionContract: BillActionContract) {
        // The !! requires an attached view. The action list comes from the mapper, and payment and
        // smoothing choices go to the presenter while assistance opens directly.
        BillActionListDialog(
            context = view!!.context,
            BillActionMapper.mapEnergyActionList(billActionContract),
            onMakePaymentSelected = {
                presenter.onMakeEnergyPaymentSelected(billActionContract)
            },
            onSmoothingDetailSelected = {
                presenter.onSmoothingDetailSelected(billActionContract.billSmoothingUrl)
            },
            onPaymentAssistanceSelected = {
                navigateToPaymentAssistance(billActionContract)
            }
        ).show()
    }

    override fun showTelcoBillActions(account: BillListProperty.Telecommunications.Success.Account.TelcoAccount) {
        // The telco dialog gets an empty payment assistance handler, so that choice does nothing
        // here.
        BillActionListDialog(
            context = view!!.context,
            BillActionMapper.mapTelcoActionList(account, resources!!),
            onMakePaymentSelected = {
                presenter.onMakeTelcoPaymentSelected(account.paymentUrl)
            },
            onPaymentAssistanceSelected = {}
        ).show()
    }

    override fun showPaymentMethods(
        contractNumber: String,
        resourceType: ResourceType,
        payableAmount: Double,
        dueDate: LocalDate?
    ) {
        // Needs a host activity because of the !!. External payment links and payment success both
        // report back to the presenter.
        PaymentDialog(
            contractId = contractNumber,
            resourceType = resourceType,
            payableAmount = payableAmount,
            dueDate = dueDate,
            activity = activity!!,
            navigateWebLinkAction =
                this.presenter::onExternalPaymentMethodSelected,
            paymentSuccessfulAction = this.presenter::onPaymentSuccess
        ).show()
    }

    override fun showRatingPrompt(
        appearAnalytics: String,
        onError: (Throwable) -> Unit
    ) {
        // Shows nothing when the view is gone, and web links from the prompt open through
        // navigateToWebLink.
        view?.context?.let { context ->
            InAppRatingAlertDialog(context, appearAnalytics) { webUrl ->
                navigateToWebLink(webUrl)
            }.show()
        }
    }

    // endregion

}
