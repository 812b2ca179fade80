/*
 * Shows the smart-meter usage screen for one energy contract as a Conductor controller that acts
 * as the view side of SmartUsageContract. The secondary constructor packs the contract, address,
 * cide and toolbar flag into the args bundle; init reads them back, and onCreateView creates the
 * presenter, binds every view field and wires the two RecyclerView adapters. onAttach hands the
 * controller to the presenter, which then calls the show/display methods to toggle visibility
 * between a full-screen progress, a full-screen error, the scrolling content and the per-period
 * cards inside it. Taps from cards and list items go back to the presenter, and navigation methods
 * push new controllers on the root router; onDetach releases the presenter.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Environment
import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapper
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogView
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubItemMapper
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubListAdapter
import au.com.mitenor.aglenergydev.view.usage.PastUsageController
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownController
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItemMapper
import au.com.mitenor.aglenergydev.view.usage.smart.widget.SmartUsageView
import au.com.mitenor.aglenergydev.view.usage.smart.widget.SolarUsageCardContentView
import au.com.mitenor.aglenergydev.view.util.applyArgAnnotations
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.toThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanController
import app.clicks.ExternalWebNavigator
import com.bluelinelabs.conductor.Controller

/**
 * Besides the presenter view role, this class receives adapter callbacks through
 * SmartUsageInteractionListener and service hub item taps through ServiceHubItemMapper.Listeners.
 */
class SmartUsageController(
    args: Bundle? = null
) : Controller(args), SmartUsageContract.View, SmartUsageInteractionListener,
    ServiceHubItemMapper.Listeners {

    /**
     * Builds the args bundle so the screen can be recreated from args alone; cide may be null, and
     * the toolbar is shown unless showToolbar is false.
     */
    constructor(
        contract: EnergyContract,
        propertyAddress: String,
        cide: String? = null,
        showToolbar: Boolean = true
    ) : this(
        Bundle().apply {
            // The contract travels as a Parcelable so that init can read it back from a restored
            // bundle.
            putParcelable(CONTRACT_KEY, contract)
            putString(ADDRESS_KEY, propertyAddress)
            putString(CIDE_KEY, cide)
            putBoolean(SHOW_TOOLBAR_KEY, showToolbar)
        }
    )

    /**
     * ADDRESS_KEY and SHOW_TOOLBAR_KEY are public so other code can build or read these args; the
     * contract and cide keys stay private to this class.
     */
    companion object {
        private const val CONTRACT_KEY = "contract"
        const val ADDRESS_KEY = "address"
        private const val CIDE_KEY = "cide"

        const val SHOW_TOOLBAR_KEY = "showToolbar"

        // Annotation key that marks the clickable "message us" part of the inactive-state string
        // in displayDisconnectedService.
        private const val ANNOTATION_MESSAGE_US = "message_us_link"
    }

    /**
     * Set once in init from args, so both values are available before any view exists.
     */
    private val contract: EnergyContract
    private val propertyAddress: String
    /**
     * Created in onCreateView; every view callback and listener assumes onCreateView has already
     * run.
     */
    private lateinit var presenter: SmartUsageContract.Presenter
    private lateinit var smartUsageAdapter: SmartUsageAdapter
    private lateinit var environment: Environment
    private lateinit var featureRepository: FeatureRepository
    private lateinit var serviceHubListAdapter: ServiceHubListAdapter

    private lateinit var smartUsageContent: NestedScrollView

    private lateinit var progress: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var pastUsageListItems: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var disconnectedTextTitle: TextView
    private lateinit var disconnectedTextSubtitle: TextView
    private lateinit var disconnectedView: CardView
    private lateinit var newBillPeriodView: CardView
    private lateinit var serviceHubHeader: LinearLayout
    private lateinit var serviceConnectingView: CardView
    private lateinit var serviceHubList: RecyclerView
    private lateinit var serviceHubAddress: TextView
    private lateinit var currentSolarUsage: CardView
    private lateinit var currentNonSolarUsage: CardView
    private lateinit var infoTooltip: TextView

    /**
     * Only the contract key is checked by require; if the address is absent, the !! on the
     * following getString throws a NullPointerException instead of this message.
     */
    init {
        require(args != null && args.containsKey(SmartUsageController.CONTRACT_KEY)) {
            "Must pass in an address & contract"
        }
        this.contract = args.getParcelable<EnergyContract>(SmartUsageController.CONTRACT_KEY)!!
        this.propertyAddress = args.getString(SmartUsageController.ADDRESS_KEY)!!
        // With RETAIN_DETACH, Conductor keeps the view when the controller detaches, so the bound
        // view fields and the adapters' lists survive while another controller is pushed on top.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {

        // A new presenter is obtained each time the view is created, built from the contract and
        // the cide stored in args, which may be null.
        presenter = getInstanceInjector().provideSmartUsagePresenter(
            contract,
            args.getString(CIDE_KEY)
        )

        environment = getSingletonInjector().provideEnvironment()
        featureRepository = getSingletonInjector().provideFeatureRepository()

        // The adapter reports list events back to this controller (pastUsageSelected,
        // onPastUsageShown, onUsageDetailSelected, onUsageDetailRetry) and gets the contract's
        // resourceType.
        smartUsageAdapter = SmartUsageAdapter(this, contract.resourceType)
        serviceHubListAdapter = ServiceHubListAdapter()
        // attachToRoot is false because Conductor attaches the returned view to the container
        // itself.
        val rootView = inflater.inflate(R.layout.controller_smart_usage, container, false)

        smartUsageContent = rootView.findView(R.id.smart_usage_content)
        progress = rootView.findView(R.id.smart_usage_content_progress)
        errorView = rootView.findView(R.id.smart_usage_content_error)
        toolbar = rootView.findView(R.id.smart_service_hub_toolbar)
        serviceHubAddress = rootView.findView(R.id.service_hub_address)
        serviceHubHeader = rootView.findView(R.id.service_hub_header)
        currentSolarUsage = rootView.findView(R.id.smart_usage_current_period_solar_item)
        currentNonSolarUsage = rootView.findView(R.id.smart_usage_current_period_non_solar_item)
        infoTooltip = rootView.findView(R.id.smart_usage_info_tooltip)

        serviceConnectingView = rootView.findView(R.id.smart_usage_connecting)

        newBillPeriodView = rootView.findView(R.id.smart_usage_new_bill_period)
        disconnectedView = rootView.findView(R.id.smart_usage_disconnected)
        disconnectedTextSubtitle = rootView.findView(R.id.inactive_text_subtitle)
        disconnectedTextTitle = rootView.findView(R.id.inactive_text_title)

        val listItems = rootView.findView<RecyclerView>(R.id.smart_usage_list)
        listItems.adapter = smartUsageAdapter
        // Nested scrolling is turned off so the list moves with the enclosing NestedScrollView
        // instead of scrolling on its own.
        listItems.isNestedScrollingEnabled = false
        pastUsageListItems = listItems

        // The default of true means the toolbar stays visible when the key is absent, as with the
        // primary constructor.
        if (!args.getBoolean(SmartUsageController.SHOW_TOOLBAR_KEY, true)) {
            toolbar.visibility = View.GONE
        }

        // Set up the same way as the usage list: its own adapter, and scrolling left to the outer
        // NestedScrollView.
        val servicHubListItems = rootView.findView<RecyclerView>(R.id.service_hub_options_list)
        servicHubListItems.adapter = serviceHubListAdapter
        servicHubListItems.isNestedScrollingEnabled = false
        serviceHubList = servicHubListItems

        return rootView
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
        // The back arrow is added only when the root router's backstack holds at least one
        // controller; the click pops this controller from its own router, not from the root
        // router.
        if (rootRouter().backstackSize >= 1) {
            toolbar.navigationIcon = AppCompatResources.getDrawable(
                view.context,
                R.drawable.ic_arrow_back_black_24dp
            )
            toolbar.setNavigationOnClickListener { router.popController(this) }
        }
    }

    override fun onDetach(view: View) {
        // The listener is cleared so the detached toolbar keeps no reference to this controller;
        // onAttach sets it again.
        presenter.onDetach()
        toolbar.setNavigationOnClickListener(null)
    }

    /**
     * Full-screen loading state: only the progress view stays visible, and it also takes focus.
     */
    override fun showLoading() {
        pastUsageListItems.visibility = View.GONE
        progress.showWithFocus()
        errorView.visibility = View.GONE
        smartUsageContent.visibility = View.GONE
    }

    /**
     * The summary is mapped into list items with the contract's resourceType and the property
     * address before it goes to the adapter.
     */
    override fun showUsageSummary(usageItems: UsageSummary.Smart) {
        smartUsageContent.visibility = View.VISIBLE
        pastUsageListItems.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        smartUsageAdapter.submitList(
            SmartUsageItemMapper.map(
                usageItems,
                contract.resourceType,
                propertyAddress
            )
        )
    }

    /**
     * The retry action in the error view asks the presenter to start loading again through
     * onRetry.
     */
    override fun showError(cause: Throwable) {
        pastUsageListItems.visibility = View.GONE
        progress.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        smartUsageContent.visibility = View.GONE
        errorView.showError(cause) { presenter.onRetry() }
    }

    /**
     * The string received here is passed on as PastUsageController's url argument, together with
     * this screen's contract, address and cide.
     */
    override fun pastUsageSelected(contractNumber: String) {
        rootRouter().navigateToController(
            PastUsageController(
                contract = contract,
                address = propertyAddress,
                cide = args.getString(CIDE_KEY),
                url = contractNumber
            )
        )
    }

    override fun onTooltipSelected(url: WebUrl) {
        presenter.onTooltipSelected(url)
    }

    /**
     * Only the item id reaches the presenter; usageUrl is not used.
     */
    override fun onUsageDetailRetry(id: String, usageUrl: String) {
        presenter.onUsageDetailRetry(id)
    }

    /**
     * Shows the non-solar card with its spinner, but leaves the card's detail and error views as
     * they are.
     */
    override fun usageCurrentPeriodNonSolarLoading() {
        smartUsageContent.visibility = View.VISIBLE
        currentNonSolarUsage.findView<View>(R.id.smart_usage_progress).visibility = View.VISIBLE
        currentNonSolarUsage.visibility = View.VISIBLE
    }

    /**
     * Replaces the card's spinner and error with the period detail; tapping the detail sends this
     * same period to the presenter.
     */
    override fun showNonSolarCurrentPeriod(currentPeriod: PeriodSummary.Smart) {
        smartUsageContent.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        val currentUsageView = currentNonSolarUsage
        val smartUsageView = currentUsageView.findView<SmartUsageView>(R.id.smart_usage_detail)
        val usageErrorView = currentUsageView.findView<ErrorDialogView>(R.id.smart_usage_error)
        val progressView = currentUsageView.findView<View>(R.id.smart_usage_progress)
        currentNonSolarUsage.elevation = currentUsageView.context.dpToPx(
            currentUsageView.context.resources.getDimension(R.dimen.card_elevation)
        )
        progressView.visibility = View.GONE
        usageErrorView.visibility = View.GONE
        smartUsageView.visibility = View.VISIBLE
        smartUsageView.show(currentPeriod, true)
        smartUsageView.setOnClickListener { presenter.currentPeriodSelected(currentPeriod) }
        currentUsageView.visibility = View.VISIBLE
    }

    /**
     * The throwable is first turned into a presentable error. When that error allows retry, the
     * card is raised and a tap on it asks for a summary refresh; otherwise the card is drawn flat
     * with zero elevation.
     */
    override fun showNonSolarCurrentPeriodError(cause: Throwable) {
        smartUsageContent.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        val currentUsageView = currentNonSolarUsage
        val smartUsageView = currentUsageView.findView<View>(R.id.smart_usage_detail)
        val usageErrorView = currentUsageView.findView<ErrorDialogView>(R.id.smart_usage_error)
        val progressView = currentUsageView.findView<View>(R.id.smart_usage_progress)
        val error = PresentableExceptionMapper.map(cause, currentUsageView.resources)
        progressView.visibility = View.GONE
        usageErrorView.visibility = View.VISIBLE
        smartUsageView.visibility = View.GONE
        usageErrorView.showError(error)
        if (error.enableRetry) {
            currentNonSolarUsage.elevation = currentUsageView.context.dpToPx(
                currentUsageView.context.resources.getDimension(R.dimen.card_elevation)
            )
            currentNonSolarUsage.setOnClickListener { presenter.usageSummaryRefresh() }
        } else {
            currentNonSolarUsage.elevation = currentUsageView.context.dpToPx(0f)
        }
        currentUsageView.visibility = View.VISIBLE
    }

    /**
     * Shows the connecting card over the usage list, full-screen progress and error view;
     * smartUsageContent visibility is left unchanged here.
     */
    override fun showServiceConnecting() {
        serviceConnectingView.visibility = View.VISIBLE
        pastUsageListItems.visibility = View.GONE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    /**
     * Hides both current-period cards and their spinners so that only the new bill period card
     * remains in the content area.
     */
    override fun displayNewBillPeriod() {
        currentSolarUsage.findView<View>(R.id.smart_usage_progress).visibility = View.GONE
        currentSolarUsage.visibility = View.GONE
        currentNonSolarUsage.findView<View>(R.id.smart_usage_progress).visibility = View.GONE
        currentNonSolarUsage.visibility = View.GONE
        smartUsageContent.visibility = View.VISIBLE
        newBillPeriodView.visibility = View.VISIBLE
    }

    /**
     * The visibility changes happen first, but the list is only filled while view is non-null,
     * since mapping the items needs a Context. This controller is passed as the item listener, so
     * item taps come back to managePlanSelected.
     */
    override fun displayServiceHub(serviceHub: ServiceHubResponse) {
        smartUsageContent.visibility = View.VISIBLE
        serviceHubList.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        view?.let {
            serviceHubListAdapter.submitList(
                ServiceHubItemMapper.map(
                    context = it.context,
                    serviceHubSelectionListeners = this@SmartUsageController,
                    serviceHubResponse = serviceHub,
                    contractNumber = contract.id
                )
            )
        }
    }

    override fun showToolbarTitle(resourceType: String) {
        toolbar.title = resourceType
    }

    override fun showServiceHubHeader(propertyAddress: String) {
        serviceHubAddress.text = propertyAddress
        serviceHubHeader.visibility = View.VISIBLE
    }

    /**
     * Hides both current-period cards, then fills the disconnected card. Because of resources!!
     * and view!!, this must only be called while the view exists.
     */
    override fun displayDisconnectedService(restrictedTooltip: Tooltip) {
        currentSolarUsage.findView<View>(R.id.smart_usage_progress).visibility = View.GONE
        currentSolarUsage.visibility = View.GONE
        currentNonSolarUsage.findView<View>(R.id.smart_usage_progress).visibility = View.GONE
        currentNonSolarUsage.visibility = View.GONE

        disconnectedTextTitle.text = restrictedTooltip.title
        val textView = disconnectedTextSubtitle

        // The message-us string has its arg annotations filled from the tooltip subtitle, or from
        // an empty string when the subtitle is null, and then the span marked
        // ANNOTATION_MESSAGE_US is coloured ocean blue and made to call onMessageUsSelected when
        // tapped.
        val body = SpannableStringBuilder().apply {
            append(
                SpannableString(resources!!.getText(R.string.usage_inactive_state_message_us))
                    .applyArgAnnotations(restrictedTooltip.subtitle ?: "")
                    .toThemedCustomSpanWithClickListener(
                        ContextCompat.getColor(view!!.context, R.color.ocean_blue),
                        ANNOTATION_MESSAGE_US
                    ) { presenter.onMessageUsSelected() }
            )
        }
        textView.text = body
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        disconnectedTextSubtitle.movementMethod = LinkMovementMethod.getInstance()
        disconnectedView.visibility = View.VISIBLE
    }

    /**
     * Works like showNonSolarCurrentPeriod, but for the solar card. Elevation is a fixed 2 dp
     * instead of the card_elevation dimension, and SolarUsageCardContentView.display is used to
     * draw the period.
     */
    override fun showSolarCurrentPeriod(currentPeriod: PeriodSummary.Smart) {
        smartUsageContent.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        val currentUsageView = currentSolarUsage
        val solarUsageView = currentUsageView.findView<SolarUsageCardContentView>(
            R.id.smart_usage_detail
        )
        val usageErrorView = currentUsageView.findView<ErrorDialogView>(R.id.smart_usage_error)
        val progressView = currentUsageView.findView<View>(R.id.smart_usage_progress)

        currentSolarUsage.elevation = currentUsageView.context.dpToPx(2f)

        progressView.visibility = View.GONE
        usageErrorView.visibility = View.GONE
        solarUsageView.visibility = View.VISIBLE
        solarUsageView.display(currentPeriod, true, true)
        solarUsageView.setOnClickListener { presenter.currentPeriodSelected(currentPeriod) }

        currentUsageView.visibility = View.VISIBLE
    }

    /**
     * Shows the solar card with its spinner, leaving its detail and error views untouched.
     */
    override fun usageCurrentPeriodSolarLoading() {
        smartUsageContent.visibility = View.VISIBLE
        currentSolarUsage.findView<View>(R.id.smart_usage_progress).visibility = View.VISIBLE
        currentSolarUsage.visibility = View.VISIBLE
    }

    /**
     * Follows the same steps as showNonSolarCurrentPeriodError, applied to the solar card.
     */
    override fun showSolarCurrentPeriodError(cause: Throwable) {
        smartUsageContent.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        val currentUsageView = currentSolarUsage
        val solarUsageView = currentUsageView.findView<View>(R.id.smart_usage_detail)
        val usageErrorView = currentUsageView.findView<ErrorDialogView>(R.id.smart_usage_error)
        val progressView = currentUsageView.findView<View>(R.id.smart_usage_progress)
        val error = PresentableExceptionMapper.map(cause, currentUsageView.resources)

        progressView.visibility = View.GONE
        usageErrorView.visibility = View.VISIBLE
        solarUsageView.visibility = View.GONE
        usageErrorView.showError(error)

        if (error.enableRetry) {
            currentSolarUsage.elevation = currentUsageView.context.dpToPx(
                currentUsageView.context.resources.getDimension(R.dimen.card_elevation)
            )
            currentSolarUsage.setOnClickListener { presenter.usageSummaryRefresh() }
        } else {
            currentSolarUsage.elevation = currentUsageView.context.dpToPx(0f)
        }
        currentUsageView.visibility = View.VISIBLE
    }

    /**
     * Updates the list row keyed by period to a Success state that holds the loaded summary.
     */
    override fun showPastUsageItem(period: String, periodSummary: PeriodSummary.Smart) =
        smartUsageAdapter.updateSmartUsageDetail(period, UsageItemState.Success(periodSummary))

    /**
     * Marks the row with this id as failed, keeping the throwable in its Error state.
     */
    override fun showPastUsageItemError(id: String, cause: Throwable) =
        smartUsageAdapter.updateSmartUsageDetail(id, UsageItemState.Error(cause))

    /**
     * Forwards only the id of the row that became visible; usageUrl is not passed on.
     */
    override fun onPastUsageShown(id: String, usageUrl: String) {
        presenter.onUsageDetailShown(id)
    }

    override fun onUsageDetailSelected(detail: SmartUsageItem.SmartUsageDetail) {
        presenter.onUsageDetailSelected(detail)
    }

    /**
     * The contract parameter hides the field of the same name, so the breakdown gets the contract
     * the presenter supplies, not necessarily this screen's contract.
     */
    override fun navigateToBreakdown(
        identifier: Int,
        contract: EnergyContract,
        periodId: String,
        frequencyId: String,
        isCurrentPeriod: Boolean,
        cide: String?,
        fullBreakdownUrl: String?
    ) {
        rootRouter().navigateToController(
            UsageBreakdownController(
                identifier = identifier,
                contract = contract,
                periodId = periodId,
                frequencyId = frequencyId,
                isCurrentPeriod = isCurrentPeriod,
                cide = cide,
                fullBreakdownUrl = fullBreakdownUrl
            )
        )
    }

    /**
     * A click listener is attached only when url is non-null; text and visibility are set either
     * way.
     */
    override fun displayInfoTooltip(text: String, url: WebUrl?) {
        infoTooltip.text = text
        infoTooltip.visibility = View.VISIBLE
        if (url != null) {
            infoTooltip.setOnClickListener { presenter.onTooltipSelected(url) }
        }
    }

    /**
     * Opens the link outside the app, handing over the root router for the navigation.
     */
    override fun navigateToLink(url: WebUrl) {
        ExternalWebNavigator
            .navigateToExternalWeb(url, rootRouter())
    }

    /**
     * The entry point string from the presenter is passed straight to the messaging screen.
     */
    override fun navigateToMessaging(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint = entryPoint))
    }

    /**
     * The contract number comes from the service hub item that was tapped, while the resource type
     * comes from this screen's contract.
     */
    override fun managePlanSelected(contractNumber: String) {
        rootRouter().navigateToController(ViewPlanController(contractNumber, contract.resourceType))
    }
}
