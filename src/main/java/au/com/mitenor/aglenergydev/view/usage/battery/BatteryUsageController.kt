/*
 * Drives a battery usage screen as a Conductor controller: it shows state of charge, a virtual
 * power plant event line, savings, a self-powered breakdown bar and an energy usage graph, all
 * pushed in by a presenter through the BatteryUsageContract.View methods. The contract, address,
 * cide and toolbar flag travel in the args Bundle, which init reads back. onCreateView builds the
 * presenter, inflates the layout and binds every lateinit view field. So it must run before
 * onAttach hands this view to the presenter and before any display callback. Taps on cards go back
 * to the presenter, which answers by calling the navigate methods; those push new controllers onto
 * the root router.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.data.isUsageVirtualPowerPlantEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.battery.SocVppController
import au.com.mitenor.aglenergydev.view.battery.StateOfChargeDetailsController
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.controller.BehaviourController
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.common.router.VerticalRouterTransaction
import au.com.mitenor.aglenergydev.view.usage.battery.savings.NorveLorDetailsController
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.StaticDailyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.util.setAccessibilityLabel
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import au.com.mitenor.aglenergydev.view.widget.RoundedHorizontalProgressBar
import com.bluelinelabs.conductor.Controller
import java.util.Locale
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import app.clicks.ExternalWebNavigator.navigateToExternalWeb

/**
 * The Bundle-only primary constructor lets the controller be rebuilt from its saved args alone.
 * The secondary constructor packs typed values into that same Bundle.
 */
class BatteryUsageController(args: Bundle? = null) :
    BehaviourController(args),
    BatteryUsageContract.View {

    /**
     * Assigned in onCreateView. Touching it earlier, for example from refresh() before the view
     * exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: BatteryUsageContract.Presenter
    /**
     * This and the view fields below are bound only in onCreateView. With RETAIN_DETACH the same
     * instances stay valid across detach and reattach.
     */
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var minAxis: TextView
    private lateinit var maxAxis: TextView
    private lateinit var loadingView: View
    private lateinit var usageGraph: StaticDailyEnergyUsageGraph
    private lateinit var usageContainer: View
    private lateinit var batteryUsageConnecting: ViewGroup
    private lateinit var batteryUsageLastUpdated: TextView
    private lateinit var batteryUsageTitle: TextView
    private lateinit var batteryUsageAddress: TextView
    private lateinit var batteryUsageContentTitle: TextView
    private lateinit var batteryUsageContentAddress: TextView
    private lateinit var savingsContainer: View
    private lateinit var savingsAmount: TextView
    private lateinit var savingsTotal: TextView
    private lateinit var batteryName: TextView
    private lateinit var selfPoweredPercentage: TextView
    private lateinit var selfPoweredBatteryLabel: TextView
    private lateinit var selfPoweredBatteryBar: View
    private lateinit var selfPoweredGridLabel: TextView
    private lateinit var selfPoweredGridBar: View
    private lateinit var selfPoweredSolarLabel: TextView
    private lateinit var selfPoweredSolarBar: View
    private lateinit var batteryChargePercent: TextView
    private lateinit var batteryChargeProgress: RoundedHorizontalProgressBar
    private lateinit var batteryChargeProgressIcon: AppCompatImageView
    private lateinit var batteryVppDescription: TextView
    private lateinit var energyUsageCard: ConstraintLayout
    private lateinit var energyUsageUnavailable: View
    private lateinit var selfPoweredDetailsCard: ConstraintLayout
    private lateinit var selfPoweredDetailsUnavailable: View
    private lateinit var batteryStateOfChargeCard: ConstraintLayout
    private lateinit var batteryUsageSelfPoweredLabels: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var featureRepository: FeatureRepository

    /**
     * Short month name and year for the visible savings total. Locale.ENGLISH keeps month names in
     * English whatever the device locale is.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)
    /**
     * Full month name variant, used only in the savings spoken description, so a screen reader
     * hears the whole month word.
     */
    private val accessibilityDateFormatter = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)

    /**
     * Both values are read once in init from args, so they stay fixed for the life of the
     * controller, even across view recreation.
     */
    private val contract: EnergyContract
    private val propertyAddress: String

    init {
        // A null Bundle or one without the contract key fails here with IllegalArgumentException.
        // A missing address is caught only by the !! on the next line but one, as a
        // NullPointerException.
        require(args != null && args.containsKey(CONTRACT_KEY)) { "Must pass in a contract" }
        contract = args.getParcelable(CONTRACT_KEY)!!
        propertyAddress = args.getString(ADDRESS_KEY)!!
        // Keeps the inflated view while detached, so the bound fields and the chart layout params
        // survive a detach/attach cycle.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    /**
     * cide is stored even when null. showToolbar defaults to true, which matches the fallback used
     * by every args.getBoolean(SHOW_TOOLBAR_KEY, true) read.
     */
    constructor(
        contract: EnergyContract,
        propertyAddress: String,
        cide: String? = null,
        showToolbar: Boolean = true
    ) : this(
        Bundle().apply {
            putParcelable(CONTRACT_KEY, contract)
            putString(ADDRESS_KEY, propertyAddress)
            putString(CIDE_KEY, cide)
            putBoolean(SHOW_TOOLBAR_KEY, showToolbar)
        }
    )

    /**
     * Returns 0 when resources is null, that is, when the controller has no activity. The graph
     * then gets its full measured height instead of height minus padding.
     */
    private fun getGraphAxisHeight(): Int =
        resources?.getDimensionPixelSize(R.dimen.battery_usage_graph_bottom_padding) ?: 0

    /**
     * Solar and grid case: with the battery bar gone, solar takes the left-rounded shape and grid
     * the right-rounded one, so the two bars read as one pill.
     */
    private fun hideBatteryChart() {
        selfPoweredBatteryBar.isVisible = false
        selfPoweredBatteryLabel.isVisible = false
        selfPoweredSolarBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_left_rounded,
                null
            )
        selfPoweredGridBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_right_rounded,
                null
            )
    }

    /**
     * Battery and solar case: the battery becomes the right end of the pill. Its layout params are
     * replaced with a zero-width, zero-weight LinearLayout params carrying a 2dp left gap. The
     * weight is restored afterwards by setSelfPoweredValue, so this must run before that call.
     */
    private fun hideGridChart() {
        selfPoweredBatteryBar.background =
            resources?.let {
                ResourcesCompat.getDrawable(
                    it,
                    R.drawable.usage_self_powered_bar_right_rounded,
                    null
                )
            }
        selfPoweredBatteryBar.backgroundTintList =
            resources?.getColorStateList(R.color.battery_energy_usage, null)
        selfPoweredBatteryBar.layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setMargins(
                    view!!.context.dpToPx(2),
                    0,
                    0,
                    0
                )
            }
        selfPoweredGridBar.isVisible = false
        selfPoweredGridLabel.isVisible = false
    }

    /**
     * Battery and grid case: the battery is now the left end, so it gets the left-rounded shape
     * and a 2dp right gap before the grid bar. Its weight is again reset until setSelfPoweredValue
     * runs.
     */
    private fun hideSolarChart() {
        selfPoweredBatteryBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_left_rounded,
                null
            )
        selfPoweredBatteryBar.backgroundTintList =
            resources?.getColorStateList(R.color.battery_energy_usage, null)
        selfPoweredBatteryBar.layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setMargins(
                    0,
                    0,
                    view!!.context.dpToPx(2),
                    0
                )
            }
        selfPoweredSolarBar.isVisible = false
        selfPoweredSolarLabel.isVisible = false
    }

    /**
     * Single source: the battery bar gets fully rounded corners and every other bar and label is
     * hidden.
     */
    private fun onlyDisplayBatteryChart() {
        selfPoweredBatteryBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_fully_rounded,
                null
            )
        selfPoweredGridLabel.isVisible = false
        selfPoweredSolarBar.isVisible = false
        selfPoweredGridBar.isVisible = false
        selfPoweredSolarLabel.isVisible = false
    }

    /**
     * Grid is the only label left, so it is aligned to the start instead of keeping its layout
     * gravity. Nothing in this class sets the gravity back.
     */
    private fun onlyDisplayGridChart() {
        selfPoweredSolarBar.isVisible = false
        selfPoweredSolarLabel.isVisible = false
        selfPoweredBatteryLabel.isVisible = false
        selfPoweredBatteryBar.isVisible = false
        selfPoweredGridLabel.gravity = Gravity.START
        selfPoweredGridBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_fully_rounded,
                null
            )
    }

    /**
     * Mirror of onlyDisplayBatteryChart for solar: a fully rounded bar and every other bar and
     * label hidden.
     */
    private fun onlyDisplaySolarChart() {
        selfPoweredSolarBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_fully_rounded,
                null
            )
        selfPoweredBatteryBar.isVisible = false
        selfPoweredBatteryLabel.isVisible = false
        selfPoweredGridBar.isVisible = false
        selfPoweredGridLabel.isVisible = false
    }

    /**
     * All three sources: the battery sits in the middle with square corners (a plain colour, no
     * shape) and a 2dp gap on each side. Solar and grid get the left-rounded and right-rounded end
     * shapes.
     */
    private fun revertBatteryChartRounding() {
        selfPoweredBatteryBar.setBackgroundColor(
            resources!!.getColor(R.color.battery_energy_usage, null)
        )
        selfPoweredSolarBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_left_rounded,
                null
            )
        selfPoweredGridBar.background =
            ResourcesCompat.getDrawable(
                resources!!,
                R.drawable.usage_self_powered_bar_right_rounded,
                null
            )
        selfPoweredBatteryBar.layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setMargins(
                    view!!.context.dpToPx(2),
                    0,
                    view!!.context.dpToPx(2),
                    0
                )
            }
    }

    /**
     * Changes the existing params' weight in place instead of replacing them, so any margins set
     * by the layout helpers are kept. It requires LinearLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    private fun setSelfPoweredValue(
        value: Float,
        percentageBar: View,
        titleBar: TextView
    ) {
        (percentageBar.layoutParams as LinearLayout.LayoutParams).weight = value
        percentageBar.isVisible = true
        titleBar.isVisible = true
    }

    private companion object {
        /**
         * These keys index the args Bundle written by the secondary constructor and read in init,
         * onCreateView and showBatteryUsage.
         */
        const val CONTRACT_KEY = "contract"

        const val ADDRESS_KEY = "address"

        const val CIDE_KEY = "cide"

        const val SHOW_TOOLBAR_KEY = "showToolbar"

        /**
         * Floor for the solar label width, as a fraction of the labels row. With a 1000px row the
         * label is never narrower than 200px.
         */
        private const val MIN_SELF_POWERED_LABEL_SIZE_PERCENTAGE = 0.2f
    }

    override fun displayLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime?) {
        // A null timestamp yields null text, which is handed to visibilityWithText as is.
        val updatedText = lastUpdatedTimestamp?.let {
            // Follows the device 12/24-hour setting. The 12-hour output is lowercased, so 2:05 PM
            // renders as "2:05pm".
            val timeFormat = if (activity!!.is24HourFormat()) "HH:mm" else "h:mma"
            val formatter = DateTimeFormatter.ofPattern(timeFormat, Locale.ENGLISH)
            resources!!.getString(
                R.string.usage_battery_last_updated_recent,
                formatter.format(it).lowercase(Locale.ENGLISH)
            )
        }
        batteryUsageLastUpdated.visibilityWithText(updatedText)
    }

    /**
     * Each branch is picked by which inputs are exactly 0.0F, so tiny non-zero values still count
     * as present. The single-source checks must come first: grid-only also satisfies the solar ==
     * 0 test of the battery-and-grid branch. If all three are zero, the grid-only branch runs, but
     * none of the show blocks below fire.
     */
    override fun displaySelfPoweredChart(
        gridPercentage: Float,
        solarPercentage: Float,
        batteryPercentage: Float
    ) {
        // Upper cap on the solar label width as a fraction of the row. It stays 0.8 only in the
        // battery-and-solar and solar-and-grid cases; every other branch lowers it to 0.6.
        var solarLabelSizePercentage = 0.8F
        when {
            // Only grid
            solarPercentage == 0.0F && batteryPercentage == 0.0F -> {
                onlyDisplayGridChart()
                solarLabelSizePercentage = 0.6F
            }
            // Only solar
            gridPercentage == 0.0F && batteryPercentage == 0.0F -> {
                onlyDisplaySolarChart()
                solarLabelSizePercentage = 0.6F
            }
            // Only battery
            gridPercentage == 0.0F && solarPercentage == 0.0F -> {
                onlyDisplayBatteryChart()
                solarLabelSizePercentage = 0.6F
            }
            // Battery and solar
            gridPercentage == 0.0F -> {
                hideGridChart()
            }
            // Battery and grid
            solarPercentage == 0.0F -> {
                hideSolarChart()
                solarLabelSizePercentage = 0.6F
            }
            // Solar and grid
            batteryPercentage == 0.0F -> {
                hideBatteryChart()
            }
            // All three sources present
            else -> {
                revertBatteryChartRounding()
                solarLabelSizePercentage = 0.6F
            }
        }

        // Solar is handled inline rather than through setSelfPoweredValue because its label width
        // is also computed from its share.
        if (solarPercentage != 0.0F) {
            (selfPoweredSolarBar.layoutParams as LinearLayout.LayoutParams).apply {
                weight = solarPercentage
            }
            selfPoweredSolarBar.isVisible = true
            // Solar label follows its share of the row, capped by the allowed size and never below the minimum
            val solarLabelSize = batteryUsageSelfPoweredLabels.width
                .let { it * solarPercentage }
                .let {
                    minOf(
                        it,
                        batteryUsageSelfPoweredLabels.width * solarLabelSizePercentage
                    ).toInt()
                }

            selfPoweredSolarLabel.updateLayoutParams<LinearLayout.LayoutParams> {
                this.width = if (solarLabelSize < batteryUsageSelfPoweredLabels.width.times(MIN_SELF_POWERED_LABEL_SIZE_PERCENTAGE)) {
                    batteryUsageSelfPoweredLabels.width.times(MIN_SELF_POWERED_LABEL_SIZE_PERCENTAGE).toInt()
                } else {
                    solarLabelSize
                }
            }
            selfPoweredSolarLabel.isVisible = true
        }

        // Battery and grid weights are set only after the branch above has possibly replaced the
        // battery layout params. This keeps the new weight from being lost.
        if (batteryPercentage != 0.0F) {
            setSelfPoweredValue(batteryPercentage, selfPoweredBatteryBar, selfPoweredBatteryLabel)
        }

        if (gridPercentage != 0.0F) {
            setSelfPoweredValue(gridPercentage, selfPoweredGridBar, selfPoweredGridLabel)
        }
    }

    override fun displaySelfPoweredPercentage(percentage: String) {
        // Yields null text when the controller has no resources. That null is then also passed
        // into the content description format.
        val text = resources?.getString(
            R.string.usage_battery_self_powered_percentage,
            percentage
        )
        selfPoweredPercentage.text = text
        // Shows the real card and hides the unavailable placeholder, the reverse of
        // showSelfPoweredDetailsUnavailable.
        selfPoweredDetailsCard.isVisible = true
        selfPoweredDetailsCard.contentDescription =
            selfPoweredDetailsCard.context.getString(R.string.accessibility_usage_battery_self_powered, text)
        selfPoweredDetailsCard.setAccessibilityLabel(R.string.accessibility_label_view)
        selfPoweredDetailsUnavailable.isGone = true
    }

    override fun hideBatteryUsageHeader() {
        batteryUsageTitle.isGone = true
        batteryUsageAddress.isGone = true
    }

    override fun hideLoading() {
        loadingView.isGone = true
        // Calls the BehaviourController loading hook after the spinner is hidden, pairing with
        // onShowLoading in showLoading.
        onHideLoading()
    }

    override fun hideSavings() {
        savingsContainer.visibility = View.GONE
    }

    override fun hideServiceConnecting() {
        batteryUsageConnecting.isGone = true
    }

    override fun navigateToBatteryStateOfCharge(contract: EnergyContract, cide: String?) {
        // Flags are read from the singleton injector when navigation happens, so a flag change
        // takes effect on the next tap without recreating this screen.
        val featureFlags = getSingletonInjector().provideFeatureRepository().enabled
        if (featureFlags.isUsageVirtualPowerPlantEnabled()) {
            rootRouter().pushController(
                VerticalRouterTransaction.with(SocVppController(contract, cide))
            )
        } else {
            rootRouter().pushController(
                VerticalRouterTransaction.with(StateOfChargeDetailsController(contract, cide))
            )
        }
    }

    override fun navigateToDetailedSelfPowered(contract: EnergyContract, cide: String?) {
        // Like the other navigate methods, this pushes onto rootRouter() rather than this
        // controller's own router, using a vertical transaction.
        rootRouter().pushController(
            VerticalRouterTransaction.with(SelfPoweredDetailsController(contract, cide))
        )
    }

    override fun navigateToGranularEnergyUsage(contract: EnergyContract, cide: String?) {
        rootRouter().pushController(
            VerticalRouterTransaction.with(GranularEnergyUsageController(contract, cide))
        )
    }

    override fun navigateToLink(url: WebUrl) {
        // Delegates to the shared external-web helper with the root router.
        navigateToExternalWeb(url, rootRouter())
    }

    override fun navigateToSavingsDetails(contract: EnergyContract, cide: String?) {
        rootRouter().pushController(
            VerticalRouterTransaction.with(NorveLorDetailsController(contract, cide))
        )
    }

    override fun onAttach(view: View) {
        // The presenter gets the view before the toolbar is set up, so its callbacks may arrive
        // while the navigation icon is still unset.
        presenter.onAttach(this)
        // The back arrow is added only when the root router already has at least one entry. Its
        // click pops this controller from its own router, not the root router.
        if (rootRouter().backstackSize >= 1) {
            toolbar.navigationIcon =
                AppCompatResources.getDrawable(
                    view.context,
                    R.drawable.ic_arrow_back_black_24dp
                )
            toolbar.setNavigationOnClickListener {
                router.popController(this)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // A new presenter is created on each view creation, keyed by the contract and the optional
        // cide from args.
        presenter = getInstanceInjector().provideBatteryUsagePresenter(contract, args.getString(CIDE_KEY))
        featureRepository = getSingletonInjector().provideFeatureRepository()
        return inflater.inflate(R.layout.controller_battery_usage, container, false).apply {
            errorView = findView(R.id.battery_usage_error)
            toolbar = findView(R.id.usage_toolbar)
            loadingView = findView(R.id.battery_usage_progress)
            batteryUsageConnecting = findView(R.id.battery_usage_connecting)
            usageContainer = findView(R.id.battery_usage_container)
            batteryUsageLastUpdated = findView(R.id.battery_usage_last_updated)
            batteryUsageContentTitle = findView(R.id.battery_usage_content_title)
            batteryUsageTitle = findView(R.id.battery_usage_title)
            batteryUsageAddress = findView(R.id.battery_usage_address)
            batteryUsageContentAddress = findView(R.id.battery_usage_content_address)
            savingsContainer = findView(R.id.battery_savings_card)
            savingsAmount = findView(R.id.battery_savings_amount)
            savingsTotal = findView(R.id.battery_savings_total)
            selfPoweredPercentage = findView(R.id.battery_usage_self_powered_percent)
            selfPoweredBatteryLabel = findView(R.id.self_powered_battery_title)
            selfPoweredBatteryBar = findView(R.id.self_powered_battery_percentage)
            selfPoweredGridLabel = findView(R.id.self_powered_grid_title)
            selfPoweredGridBar = findView(R.id.self_powered_grid_percentage)
            selfPoweredSolarLabel = findView(R.id.self_powered_solar_title)
            selfPoweredSolarBar = findView(R.id.self_powered_solar_percentage)
            batteryName = findView(R.id.battery_usage_charge_name)
            batteryChargePercent = findView(R.id.battery_usage_charge_percent)
            batteryChargeProgress = findView(R.id.battery_usage_charge_progress)
            batteryChargeProgressIcon = findView(R.id.battery_usage_charge_indicator)
            batteryVppDescription = findView(R.id.battery_usage_vpp_description)
            usageGraph = findView(R.id.granular_usage_graph)
            minAxis = findView(R.id.energy_usage_graph_min_value)
            maxAxis = findView(R.id.energy_usage_graph_max_value)
            energyUsageCard = findView(R.id.granular_energy_usage_card)
            energyUsageUnavailable = findView(R.id.energy_system_unavailable)
            selfPoweredDetailsCard = findView(R.id.self_powered_details_card)
            selfPoweredDetailsUnavailable = findView(R.id.self_powered_details_unavailable)
            batteryStateOfChargeCard = findView(R.id.battery_state_of_charge_details_card)
            batteryUsageSelfPoweredLabels = findView(R.id.battery_usage_self_powered_labels)
            // The card and its unavailable placeholder share one presenter action, so a tap
            // reaches the presenter whichever of the two is visible.
            energyUsageCard.setOnClickListener { presenter.energyUsageSelected() }
            energyUsageUnavailable.setOnClickListener { presenter.energyUsageSelected() }
            selfPoweredDetailsCard.setOnClickListener { presenter.selfPoweredDetailsSelected() }
            selfPoweredDetailsUnavailable.setOnClickListener { presenter.selfPoweredDetailsSelected() }
            batteryStateOfChargeCard.setOnClickListener { presenter.stateOfChargeSelected() }
            savingsContainer.setOnClickListener { presenter.savingsDetailsSelected() }

            // When the toolbar is hidden, the title is shown inside the content instead; see
            // showBatteryUsage.
            if (!args.getBoolean(SHOW_TOOLBAR_KEY, true)) {
                toolbar.isGone = true
            }
        }
    }

    override fun onDetach(view: View) {
        // Pairs with presenter.onAttach(this) in onAttach.
        presenter.onDetach()
    }

    fun refresh() {
        // Public entry point for a parent to trigger a reload. It needs onCreateView to have
        // already set the presenter.
        presenter.refresh()
    }

    override fun showBatteryUsage(usage: UsageSummary.Battery) {
        errorView.isVisible = false
        usageContainer.isVisible = true
        // Shows the in-content title only when the toolbar, which would otherwise carry the title,
        // is hidden.
        if (!args.getBoolean(SHOW_TOOLBAR_KEY, true)) {
            batteryUsageContentTitle.isVisible = true
            batteryUsageContentTitle.text =
                batteryUsageContentTitle.resources.getString(R.string.usage_battery_title)
            batteryUsageContentTitle.setAsAccessibilityHeading()
        }
        batteryUsageContentAddress.visibilityWithText(propertyAddress)
        batteryName.text = usage.batteryName
        // Copies the nullable resources property into a local. Inside the safe call's arguments
        // the compiler then treats it as non-null, so the inner resources.getString calls need no
        // ?.
        val resources = resources
        // toInt truncates the charge, so 57.9 shows as 57. A null charge yields null text, which
        // is handed to visibilityWithText.
        val percentage = usage.batteryChargePercentage?.let {
            resources?.getString(
                R.string.usage_battery_charge_percentage,
                it.toInt()
            )
        }
        batteryChargePercent.visibilityWithText(percentage)
        batteryChargeProgressIcon.setImageDrawable(
            AppCompatResources.getDrawable(
                view!!.context,
                when (usage.batteryChargePercentage?.toInt()) {
                    null -> R.drawable.ic_battery_charge_unknown
                    else -> R.drawable.ic_battery_charge
                }
            )
        )
        if (usage.batteryChargePercentage == null) {
            batteryChargeProgress.isVisible = false
        } else {
            batteryChargeProgress.isVisible = true
            batteryChargeProgress.setProgressValue(usage.batteryChargePercentage)
        }
        // The spoken label reuses the last-updated text already on screen, so
        // displayLastUpdatedTimestamp should run first. If that text is empty, the last-updated
        // string is filled with "unknown" instead.
        val accessibilityLabel = resources?.getString(
            R.string.accessibility_usage_battery_state_of_charge,
            batteryName.text,
            usage.batteryChargePercentage?.let {
                resources.getString(
                    R.string.usage_battery_charge_percentage,
                    it.toInt()
                )
            } ?: resources.getString(R.string.unknown),
            batteryUsageLastUpdated.text.ifEmpty { resources.getString(R.string.usage_battery_last_updated_recent, resources.getString(R.string.unknown)) }
        )
        val accessibilityLabelUpdated: String? =
            if (usage.lastVppEvent != null) {
                val vppEventDateText =
                    DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH).format(usage.lastVppEvent)
                val vppEventText =
                    resources?.getString(R.string.accessibility_usage_battery_last_vpp_event, vppEventDateText)
                batteryVppDescription.text =
                    resources?.getString(R.string.usage_battery_vpp, vppEventDateText)
                accessibilityLabel + vppEventText
            } else {
                val vppEventText =
                    resources?.getString(R.string.usage_battery_vpp_unavailable)
                batteryVppDescription.text =
                    resources?.getString(R.string.usage_battery_vpp_unavailable)
                accessibilityLabel + vppEventText
            }
        // The card's content description carries the full text built above, so a screen reader
        // announces it in one pass.
        batteryStateOfChargeCard.contentDescription = accessibilityLabelUpdated
        batteryStateOfChargeCard.setAccessibilityLabel(R.string.accessibility_label_view)
    }

    override fun showBatteryUsageHeader() {
        batteryUsageTitle.isVisible = true
        batteryUsageTitle.text =
            batteryUsageTitle.resources.getString(R.string.usage_battery_title)
        batteryUsageAddress.visibilityWithText(propertyAddress)
    }

    override fun showEnergyUsage(
        energyUsage: List<EnergyUsage>,
        maxUsageValue: Int,
        maxEnergyUsageReadings: Int
    ) {
        energyUsageUnavailable.isGone = true
        energyUsageCard.isVisible = true

        // The graph is symmetric about zero, with negative values displayed, so the bottom label
        // is the negated form of the same maximum given to the top label.
        minAxis.text = resources?.getString(R.string.usage_graph_negative_axis, maxUsageValue.toString())
        maxAxis.text = maxUsageValue.toString()
        val newEntries = energyUsage
        // Uses measured sizes, which are 0 if the graph has not been laid out yet. With a height
        // of 400px and 40px padding, the graph is told it has 360px.
        val width = usageGraph.measuredWidth
        val height = usageGraph.measuredHeight
        usageGraph.setData(
            readings = newEntries,
            maxReadings = maxEnergyUsageReadings,
            visibleGraphWidth = width,
            visibleGraphHeight = height - getGraphAxisHeight(),
            displayNegativeGraphValues = true,
            maxUsageAmount = maxUsageValue
        )

        energyUsageCard.setAccessibilityLabel(R.string.accessibility_label_view)
    }

    override fun showEnergyUsageUnavailable() {
        // Mirror of showEnergyUsage's visibility switch: the placeholder is shown and the card
        // removed.
        energyUsageUnavailable.isVisible = true
        energyUsageCard.isGone = true
    }

    override fun showError(cause: Throwable) {
        // INVISIBLE rather than GONE keeps the content's space in the layout while the error view
        // is shown.
        usageContainer.visibility = View.INVISIBLE
        errorView.visibility = View.VISIBLE
        // Retry from the error view goes back to the presenter's onRetry.
        errorView.showError(cause) { presenter.onRetry() }
    }

    override fun showLoading() {
        // Raising the loading view by 8dp draws it above the content cards while visible.
        loadingView.elevation = loadingView.dpToPx(8).toFloat()
        loadingView.showWithFocus()
        onShowLoading()
    }

    override fun showRefreshError(cause: Throwable) {
        // The mapped exception decides whether a retry is offered. The retry action is the same
        // presenter.onRetry used by showError.
        val exception = PresentableExceptionMapperDeprecated.map(cause, resources!!)
        showRefreshError(exception.enableRetry, presenter::onRetry, true)
    }

    override fun showSavings(savings: UsageSummary.Battery.Savings) {
        savingsContainer.visibility = View.VISIBLE
        var savingsAccessibilityLabel = ""
        val totalSavings = savings.amount

        // Amounts under 10 keep two decimals, so 7.5 shows as "7.50". Larger amounts are
        // truncated, so 12.99 shows as "12". "%.2f".format uses the default locale, so the decimal
        // separator follows the device.
        if (totalSavings !== null) {
            val formattedSavings = if (totalSavings < 10) {
                "%.2f".format(totalSavings)
            } else {
                totalSavings.toInt().toString()
            }
            savingsAmount.text = resources!!.getString(R.string.dollar_amount, formattedSavings)
            savingsAmount.visibility = View.VISIBLE
            savingsAccessibilityLabel += resources!!.getString(R.string.usage_battery_savings_content_monthly_amount_description, formattedSavings)
        } else {
            savingsAmount.visibility = View.GONE
        }

        val totalSavingsAmount = savings.totalAmount
        val totalSavingsStartDate = savings.totalStartDate

        // The total line needs both an amount and a start date. If either is missing, "temporarily
        // unavailable" is shown only when the monthly amount is also missing. Otherwise the total
        // line is hidden.
        if (totalSavingsAmount != null && totalSavingsStartDate != null) {
            val formattedSavingsAmount = if (totalSavingsAmount < 10) {
                "%.2f".format(totalSavingsAmount)
            } else {
                totalSavingsAmount.toInt().toString()
            }
            savingsTotal.text = resources!!.getString(
                R.string.usage_battery_savings_total,
                formattedSavingsAmount,
                dateFormatter.format(totalSavingsStartDate)
            )
            savingsTotal.visibility = View.VISIBLE
            savingsAccessibilityLabel += resources!!.getString(
                R.string.usage_battery_savings_content_total_amount_description,
                formattedSavingsAmount,
                accessibilityDateFormatter.format(totalSavingsStartDate)
            )
        } else if (totalSavings == null) {
            savingsTotal.visibility = View.VISIBLE
            savingsTotal.text = resources!!.getString(R.string.usage_battery_temporarily_unavailable)
            savingsAccessibilityLabel += String.format(
                "%s, %s",
                resources!!.getString(R.string.usage_battery_savings_title),
                resources!!.getString(R.string.usage_battery_temporarily_unavailable)
            )
        } else {
            savingsTotal.visibility = View.GONE
        }

        // Each shown part appends its own description. A blank result leaves the container's
        // existing content description unchanged.
        if (savingsAccessibilityLabel.isNotBlank()) {
            savingsContainer.contentDescription = savingsAccessibilityLabel
        }
    }

    override fun showSelfPoweredDetailsUnavailable() {
        // Mirror of displaySelfPoweredPercentage: the placeholder is shown and the details card
        // removed.
        selfPoweredDetailsUnavailable.visibility = View.VISIBLE
        selfPoweredDetailsCard.visibility = View.GONE
    }

    override fun showServiceConnecting() {
        // Pairs with hideServiceConnecting. Neither touches the rest of the content, so the
        // connecting banner can show alongside loaded data.
        batteryUsageConnecting.isVisible = true
    }
}
