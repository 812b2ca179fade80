/*
 * Drives the basic usage screen for one energy contract. It shows the current period card, the
 * past periods list, the meter read prompt, the connecting and disconnected states, and the
 * service hub options. The controller implements the presenter's View interface: the presenter
 * calls the show and hide methods, and the controller sends clicks back to the presenter. The
 * presenter is created in onCreateView, attached in onAttach and detached in onDetach, so view
 * callbacks rely on onCreateView having bound every lateinit field first. The enteringMeterRead
 * flag is set before pushing the breakdown or meter read screens and is read once in onAttach on
 * return.
 */
package au.com.mitenor.aglenergydev.view.usage.basic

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
import au.com.mitenor.aglenergydev.data.entity.data.isUsageHistoricalMeterReadEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapper
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogView
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.meterread.MeterReadController
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubItemMapper
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubListAdapter
import au.com.mitenor.aglenergydev.view.usage.PastUsageController
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController
import au.com.mitenor.aglenergydev.view.util.applyArgAnnotations
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import au.com.mitenor.aglenergydev.view.util.toThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanController
import app.clicks.ExternalWebNavigator.navigateToExternalWeb
import com.bluelinelabs.conductor.Controller

/**
 * Takes a Bundle so Conductor can rebuild it from saved state; the secondary constructor packs the
 * contract, address and optional cide into that Bundle.
 */
class BasicUsageController(
        args: Bundle? = null
) : Controller(args), BasicUsageContract.View, ServiceHubItemMapper.Listeners {

    /**
     * Read once from args in init; used to create the presenter, to give the adapter its resource
     * type and to build every navigation target.
     */
    private val contract: EnergyContract
    /**
     * Written to the address text on every attach and passed on to PastUsageController.
     */
    private val propertyAddress: String

    init {
        // Only the contract key is checked here; a missing address still fails, with a
        // NullPointerException from the !! on the address read below.
        require(args != null && args.containsKey(CONTRACT_KEY)) { "Must pass in an address & contract" }
        // RETAIN_DETACH keeps the view hierarchy while another controller is pushed on top, so the
        // bound lateinit views and the scroll position survive a return from breakdown or meter
        // read screens.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
        contract = args.getParcelable(CONTRACT_KEY)!!
        propertyAddress = args.getString(ADDRESS_KEY)!!
    }

    constructor(
            contract: EnergyContract,
            address: String,
            cide: String? = null
    ) : this(Bundle().apply {
        putParcelable(CONTRACT_KEY, contract)
        putString(ADDRESS_KEY, address)
        // cide may be null; it is stored as null, and each later args.getString(CIDE_KEY) returns
        // null, which is passed through to the presenter and PastUsageController.
        putString(CIDE_KEY, cide)
    })

    /**
     * Assigned in onCreateView, not in init, so any presenter call before the first view creation
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: BasicUsageContract.Presenter
    private lateinit var featureRepository: FeatureRepository
    private lateinit var environment: Environment

    /**
     * Set true just before navigating to the breakdown (first overload) or meter read screens;
     * onAttach resets it after acting on it, so it fires at most once per navigation.
     */
    private var enteringMeterRead = false

    private lateinit var progress: View
    private lateinit var currentUsageProgress: View
    private lateinit var usageScrollContainer: NestedScrollView

    private lateinit var usageContainer: View
    private lateinit var fuelTypeAndAddressContainer: LinearLayout
    private lateinit var serviceHubHeaderContainer: LinearLayout
    private lateinit var serviceHubList: RecyclerView
    private lateinit var serviceHubListAdapter: ServiceHubListAdapter
    private lateinit var fuelType: TextView
    private lateinit var address: TextView
    private lateinit var restrictedTooltip: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var currentUsageContainer: ViewGroup
    private lateinit var currentUsageCard: View
    private lateinit var currentUsage: BasicUsageView
    private lateinit var infoTooltip: TextView
    private lateinit var serviceConnectingView: View
    private lateinit var pastUsageHeader: TextView
    private lateinit var solarPastUsageLegend: View
    private lateinit var pastUsageList: RecyclerView
    private lateinit var usageAdapter: BasicUsageAdapter
    private lateinit var currentUsageErrorView: ErrorDialogView
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var ssmrContainer: View
    private lateinit var ssmrTitle: TextView
    private lateinit var ssmrSubtitle: TextView
    private lateinit var disconnectedView: CardView
    private lateinit var disconnectedTextSubtitle: TextView
    private lateinit var disconnectedTextTitle: TextView

    private companion object {
        const val CONTRACT_KEY = "contract"
        const val ADDRESS_KEY = "address"
        const val CIDE_KEY = "cide"
        private const val ANNOTATION_MESSAGE_US = "message_us_link"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // A new presenter is built each time the view is created, from the contract and the
        // optional cide in args.
        presenter = instanceInjector.provideBasicUsagePresenter(
                contract, args.getString(CIDE_KEY))
        featureRepository = singletonInjector.provideFeatureRepository()
        environment = singletonInjector.provideEnvironment()
        val view = inflater.inflate(R.layout.controller_basic_usage, container, false)
        progress = view.findView(R.id.basic_usage_progress)
        currentUsageProgress = view.findView(R.id.basic_current_usage_progress)
        errorView = view.findView(R.id.basic_usage_error)
        disconnectedView = view.findView(R.id.basic_current_usage_disconnected)
        disconnectedTextSubtitle = view.findView(R.id.inactive_text_subtitle)
        disconnectedTextTitle = view.findView(R.id.inactive_text_title)
        currentUsageErrorView = view.findView(R.id.current_usage_error)
        toolbar = view.findView(R.id.basic_service_hub_toolbar)
        serviceConnectingView = view.findView(R.id.basic_usage_connecting)
        usageScrollContainer = view.findView(R.id.basic_usage_scroll_container)

        usageContainer = view.findView(R.id.basic_usage_container)
        fuelTypeAndAddressContainer = view.findView(R.id.basic_usage_fuel_type_address_container)
        serviceHubHeaderContainer = view.findView(R.id.basic_usage_service_hub_header)
        fuelType = view.findView(R.id.basic_usage_fuel_type)
        address = view.findView(R.id.basic_usage_address)
        restrictedTooltip = view.findView(R.id.basic_usage_restricted_tooltip)

        ssmrContainer = view.findView(R.id.basic_usage_ssmr)
        ssmrTitle = view.findView(R.id.ssmr_panel_title)
        ssmrSubtitle = view.findView(R.id.ssmr_panel_subtitle)
        currentUsageContainer = view.findView(R.id.basic_usage_current_usage_container)
        currentUsageCard = view.findView(R.id.basic_usage_current_usage_card)
        currentUsage = view.findView(R.id.basic_usage_current_usage)
        infoTooltip = view.findView(R.id.basic_usage_info_tooltip)
        pastUsageHeader = view.findView(R.id.basic_usage_past_usage_header)
        solarPastUsageLegend = view.findView(R.id.basic_usage_past_solar_usage_legend)

        serviceHubList = view.findView(R.id.basic_service_hub_options_list)
        serviceHubListAdapter = ServiceHubListAdapter()
        serviceHubList.adapter = serviceHubListAdapter
        // Turned off so the list scrolls with the surrounding NestedScrollView instead of on its
        // own.
        serviceHubList.isNestedScrollingEnabled = false


        pastUsageList = view.findView(R.id.basic_usage_past_usage_list)
        // Past period rows get a click handler only when the historical meter read feature is on;
        // otherwise the adapter receives null and rows are not clickable.
        usageAdapter = BasicUsageAdapter(
                contract.resourceType,
                if (featureRepository.enabled.isUsageHistoricalMeterReadEnabled())
                    { period, basicPastEndUsage, pastPeriodIndex, cide ->
                        if (basicPastEndUsage?.usageAmount != null && basicPastEndUsage.usageQuantity != null) {
                            // Runs only when the tapped past period has both a usage amount and a
                            // quantity. The cide the adapter passes is ignored and null goes to
                            // the presenter.
                            presenter.onUsageBreakdown(period, basicPastEndUsage, pastPeriodIndex, null)
                        }
                    } else null
        )
        pastUsageList.adapter = usageAdapter

        return view
    }

    override fun showUsageLoading() {
        // Raised to 8dp so the spinner is drawn above sibling cards that have lower elevation.
        progress.elevation = progress.dpToPx(8f)
        progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    /**
     * Makes the usage container and card visible first, so the card spinner is visible even before
     * any usage data has been shown.
     */
    override fun showCurrentUsageLoading() {
        usageContainer.visibility = View.VISIBLE
        currentUsageCard.visibility = View.VISIBLE
        currentUsageProgress.elevation = currentUsageProgress.dpToPx(8f)
        currentUsageProgress.visibility = View.VISIBLE
    }

    override fun hideCurrentUsageLoading() {
        currentUsageProgress.visibility = View.GONE
    }

    /**
     * Full screen error; its retry action goes back through presenter.onRetryUsage.
     */
    override fun showError(cause: Throwable) {
        progress.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.showError(cause) { presenter.onRetryUsage() }
    }

    override fun hideError() {
        errorView.visibility = View.GONE
    }

    /**
     * Unlike showError, this keeps the error inside the current usage card: it hides the usage
     * view and both spinners.
     */
    override fun showCurrentUsageError(cause: Throwable) {
        currentUsageCard.visibility = View.VISIBLE
        currentUsage.visibility = View.GONE
        currentUsageErrorView.visibility = View.VISIBLE

        currentUsageProgress.visibility = View.GONE
        progress.visibility = View.GONE

        val errorDisplay = PresentableExceptionMapper.map(cause, currentUsageErrorView.resources)
        currentUsageErrorView.showError(errorDisplay)
        // Only a retryable error gets card elevation and a tap that calls usageSummaryRefresh.
        // Otherwise the error view is flat at 0dp.
        if(errorDisplay.enableRetry)  {
            currentUsageErrorView.elevation = currentUsageErrorView.context.dpToPx(
                    currentUsageErrorView.resources.getDimension(R.dimen.card_elevation))
            currentUsageErrorView.setOnClickListener { presenter.usageSummaryRefresh() }
        } else {
            currentUsageErrorView.elevation = currentUsageErrorView.context.dpToPx(0f)
        }
    }

    override fun hideCurrentUsageError() {
        currentUsageErrorView.visibility = View.GONE
    }

    override fun showRefreshError(cause: Throwable) {
        progress.visibility = View.GONE
        // resources!! throws if the controller is not attached to an activity; enableRetry decides
        // whether the onRetryUsage action is offered.
        val errorDisplay = PresentableExceptionMapperDeprecated.map(cause, resources!!)
        this.showRefreshError(errorDisplay.enableRetry, presenter::onRetryUsage, true)
    }

    /**
     * The fuel type and address header and the service hub header are exclusive: this method and
     * showServiceHubHeader each hide the other.
     */
    override fun showFuelType(resource: String) {
        fuelTypeAndAddressContainer.visibility = View.VISIBLE
        serviceHubHeaderContainer.visibility = View.GONE
        fuelType.text = resource
    }

    override fun showRestrictedTooltip(tooltip: Tooltip) {
        restrictedTooltip.visibility = View.VISIBLE
        restrictedTooltip.text = tooltip.combinedText
    }

    override fun hideRestrictedTooltip() {
        restrictedTooltip.visibility = View.GONE
    }

    /**
     * The meter read panel takes the place of the current usage card, which is hidden here.
     */
    override fun showSubmitMeterRead(ssmr: UsageSummary.Basic.EnterInfo) {
        usageContainer.visibility = View.VISIBLE
        ssmrContainer.visibility = View.VISIBLE
        currentUsageCard.visibility = View.GONE
        ssmrTitle.text = ssmr.title
        ssmrSubtitle.text = ssmr.subtitle
    }

    override fun hideSubmitMeterRead() {
        ssmrContainer.visibility = View.GONE
    }

    /**
     * Shows the current period and picks what a tap on the card does, depending on ssmr and the
     * historical meter read feature flag.
     */
    override fun showCurrentPeriod(currentPeriod: PeriodSummary.Basic,
                                   resourceType: ResourceType,
                                   ssmr: UsageSummary.Basic.EnterInfo?,
                                   currentUsageBreakdownUrl: String?) {
        usageContainer.visibility = View.VISIBLE
        currentUsageCard.visibility = View.VISIBLE
        // The accessibility description is set only when resources is non-null, meaning the
        // controller is attached to an activity.
        resources?.let { currentUsageCard.contentDescription = BasicUsageAccessibilityMapper.map(currentPeriod, it) }
        currentUsage.show(currentPeriod, resourceType)

        // Tap behaviour: ssmr present with the feature off enters a meter read. With the feature
        // on, a tap opens the breakdown at index 0 with the given URL, even when ssmr is present.
        // With the feature off and no ssmr, any earlier listener is removed.
        if (ssmr != null && !featureRepository.enabled.isUsageHistoricalMeterReadEnabled())
            currentUsageContainer.setOnClickListener {
                presenter.onEnterMeterRead(ssmr.meterRead, true)
            } else {
            if (featureRepository.enabled.isUsageHistoricalMeterReadEnabled()) {
                currentUsageContainer.setOnClickListener {
                    presenter.onUsageBreakdown(currentPeriod, null, 0, currentUsageBreakdownUrl)
                }
            } else {
                currentUsageContainer.removeOnClickListener()
            }
        }
    }

    override fun hideCurrentPeriod() {
        // The listener is removed as well as hiding the card, so a hidden card cannot still start
        // a meter read or breakdown.
        currentUsageContainer.removeOnClickListener()
        currentUsageCard.visibility = View.GONE
    }

    override fun showInfoTooltip(tooltip: Tooltip) {
        infoTooltip.text = tooltip.combinedText
        infoTooltip.visibility = View.VISIBLE
        // The tooltip URL is read with !! when tapped, so a tooltip without a URL throws at click
        // time.
        infoTooltip.setOnClickListener { presenter.onTooltipSelected(tooltip.url!!) }
    }

    override fun navigateToTooltip(url: WebUrl) {
        navigateToExternalWeb(url, rootRouter())
    }

    override fun showPastPeriods(pastPeriods: List<PeriodSummary.BasicPast>, resourceType: ResourceType) {
        usageContainer.visibility = View.VISIBLE
        pastUsageHeader.visibility = View.VISIBLE
        pastUsageList.visibility = View.VISIBLE
        // The solar legend shows only for an Electricity resource type flagged isSolar; every
        // other type hides it.
        when (resourceType) {
            is ResourceType.Electricity -> if (resourceType.isSolar) {
                solarPastUsageLegend.visibility = View.VISIBLE
            } else {
                solarPastUsageLegend.visibility = View.GONE
            }
            else -> solarPastUsageLegend.visibility = View.GONE
        }
        // Setting items replaces the adapter's whole list with this call's periods.
        usageAdapter.items = pastPeriods
    }

    override fun hidePastPeriods() {
        pastUsageHeader.visibility = View.GONE
        solarPastUsageLegend.visibility = View.GONE
        pastUsageList.visibility = View.GONE
    }

    override fun hideServiceHub() {
        serviceHubList.visibility = View.GONE
    }

    override fun showServiceHubHeader() {
        fuelTypeAndAddressContainer.visibility = View.GONE
        serviceHubHeaderContainer.visibility = View.VISIBLE
    }

    /**
     * The connecting state replaces the usage content: the container, the full screen error and
     * the spinner are all hidden.
     */
    override fun showServiceConnecting() {
        serviceConnectingView.visibility = View.VISIBLE
        usageContainer.visibility = View.GONE
        errorView.visibility = View.GONE
        progress.visibility = View.GONE
    }

    override fun hideServiceConnecting() {
        serviceConnectingView.visibility = View.GONE
    }

    /**
     * The disconnected state is shown inside the current usage card area, in place of the usage
     * view and its spinner.
     */
    override fun showServiceDisconnected(restrictedTooltip: Tooltip) {

        currentUsageCard.visibility = View.VISIBLE
        currentUsage.visibility = View.GONE
        currentUsageProgress.visibility = View.GONE

        disconnectedTextTitle.text = restrictedTooltip.title

        val disconnectedText = SpannableStringBuilder()
        // The string resource carries annotations. applyArgAnnotations fills them with the tooltip
        // subtitle, or with an empty string when the subtitle is null.
        val disconnectedSubtitle = SpannableString(resources!!.getText(R.string.usage_inactive_state_message_us))
        // The span annotated as ANNOTATION_MESSAGE_US is coloured and made clickable and calls
        // onMessageUsSelected. view!! requires the view to exist here.
        disconnectedText.append(disconnectedSubtitle.applyArgAnnotations(restrictedTooltip.subtitle ?: "")
                .toThemedCustomSpanWithClickListener(
                        ContextCompat.getColor(view!!.context, R.color.ocean_blue), ANNOTATION_MESSAGE_US) {
                    presenter.onMessageUsSelected()
                })
        disconnectedTextSubtitle.text = disconnectedText
        // LinkMovementMethod is needed for taps on the clickable span to reach its listener.
        disconnectedTextSubtitle.movementMethod = LinkMovementMethod.getInstance()

        disconnectedView.visibility = View.VISIBLE
    }

    override fun hideServiceDisconnected() {
        disconnectedView.visibility = View.GONE
    }

    /**
     * Service hub item callback; the contract, address and cide come from this controller and the
     * contract number from the tapped item.
     */
    override fun pastUsageSelected(contractNumber: String) {
        rootRouter().navigateToController(
                PastUsageController(contract, propertyAddress, args.getString(CIDE_KEY), contractNumber))
    }

    override fun managePlanSelected(contractNumber: String) {
        rootRouter().navigateToController(ViewPlanController(contractNumber, contract.resourceType))
    }

    override fun meterReadSelected(contractNumber: String) {
        // The contract number is ignored; the presenter is asked for a meter read with a null
        // argument.
        presenter.onEnterMeterReadFromServiceHubSsmrOption(null)
    }

    override fun displayServiceHub(serviceHub: ServiceHubResponse) {
        usageContainer.visibility = View.VISIBLE
        serviceHubList.visibility = View.VISIBLE
        progress.visibility = View.GONE
        errorView.visibility = View.GONE
        // When the view is already gone, the service hub list is left unchanged.
        view?.let {
            serviceHubListAdapter.submitList(ServiceHubItemMapper.map(it.context, this, serviceHub, contract.id))
        }
    }

    override fun showToolbarTitle(resourceType: String) {
        toolbar.title = resourceType
    }

    override fun navigateToMessaging(entryPoint: String) {
        rootRouter().navigateToController(MessagingController(entryPoint))
    }

    override fun navigateToUsageBreakdown(
            contract: EnergyContract,
            period: PeriodSummary,
            cide: String?,
            basicPastEndUsageQuantity: PeriodSummary.BasicUsageValue?,
            pastPeriodIndex: Int
    ) {
        // Set so that returning from the breakdown scrolls to the top and calls
        // presenter.onMeterRead.
        enteringMeterRead = true
        // Period label: a current period with no period text becomes "current", a past one becomes
        // "", and any other PeriodSummary type throws UnsupportedOperationException. The third
        // argument is true only for a current period.
        rootRouter().navigateToController(
                BasicUsageBreakdownController(
                        contract,
                        when (period) {
                            is PeriodSummary.Basic -> period.period ?: "current"
                            is PeriodSummary.BasicPast -> period.period ?: ""
                            else -> throw UnsupportedOperationException()
                        },
                        period is PeriodSummary.Basic,
                        basicPastEndUsageQuantity,
                        pastPeriodIndex,
                        cide
                )
        )
    }

    override fun navigateToUsageBreakdown(
            contract: EnergyContract,
            period: PeriodSummary,
            cide: String?,
            basicPastEndUsageQuantity: PeriodSummary.BasicUsageValue?,
            pastPeriodIndex: Int,
            currentUsageUrl: String?
    ) {
        // This overload always sends "current" as the label, whatever the period type. It also
        // leaves enteringMeterRead unchanged, so returning from it does not trigger onMeterRead.
        rootRouter().navigateToController(
                BasicUsageBreakdownController(
                        contract,
                        "current",
                        period is PeriodSummary.Basic,
                        basicPastEndUsageQuantity,
                        pastPeriodIndex,
                        cide,
                        currentUsageUrl
                )
        )
    }

    override fun navigateToMeterRead(url: WebUrl?, cide: String?) {
        // Set before pushing, so onAttach sees it when this controller is shown again.
        enteringMeterRead = true
        rootRouter().navigateToController(
                MeterReadController(
                        contract.id,
                        cide,
                        url
                ))
    }

    override fun onAttach(view: View) {
        // Attached before the meter read check, so onMeterRead is delivered to a presenter that
        // already holds this view.
        presenter.onAttach(this)
        if (enteringMeterRead) {
            // Scrolls the retained scroll container back to the top after returning from the
            // breakdown or meter read screen.
            usageScrollContainer.scrollTo(0, 0)
            presenter.onMeterRead()
            enteringMeterRead = false
        }

        // Set on every attach, so the address is shown again after the view is retained across
        // navigation.
        address.text = propertyAddress

        // Show a nav up back button when the root router has a backstack
        if (rootRouter().backstackSize >= 1) {
            toolbar.navigationIcon = AppCompatResources.getDrawable(view.context, R.drawable.ic_arrow_back_black_24dp)
            // Pops this controller from its own router, while the back stack check above uses the
            // root router.
            toolbar.setNavigationOnClickListener { router.popController(this) }
        }

    }

    override fun onDetach(view: View) {
        // Pairs with presenter.onAttach; the navigation listener set in onAttach is cleared so it
        // is not held while detached.
        presenter.onDetach()
        toolbar.setNavigationOnClickListener(null)
    }
}
