/*
 * Drives a Conductor screen that shows home, solar, battery and grid energy usage for a chosen
 * period. It also shows an optional battery state-of-charge overlay, a breakdown mode and a
 * special event header. The controller is the passive View half of GranularEnergyUsageContract: it
 * creates the presenter in onCreateView, forwards clicks, spinner changes and graph scrub
 * callbacks to it, and renders whatever the presenter pushes back through the show/hide methods.
 * The four energy-system buttons hold shared state. Their isSelected flags, their visibility
 * during scrubbing, and the breakdown and state-of-charge switch states are read later to decide
 * graph sign handling and accessibility text. The presenter is attached and detached with the
 * view, so every View call assumes onCreateView has already bound the lateinit fields.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import android.os.Bundle
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayEnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayReading
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.model.GranularEnergyUsageTextMapper
import au.com.mitenor.aglenergydev.view.usage.battery.widget.GraphType
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.GranularEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.InteractiveDailyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.BreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph
import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper
import au.com.mitenor.aglenergydev.view.util.applyThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getAccessibility
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import com.bluelinelabs.conductor.Controller
import java.util.Locale
import app.clicks.ExternalWebNavigator.navigateToExternalWeb
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class GranularEnergyUsageController(args: Bundle? = null) :
    Controller(args),
    GranularEnergyUsageContract.View,
    InteractiveDailyEnergyUsageGraph.ScrubbingListeners,
    GroupedBarEnergyUsageGraph.ScrubbingListeners,
    StateOfChargeDetailsGraph.ScrubbingListeners,
    BreakdownStackedBarGraph.ScrubbingListeners {

    /**
     * Bundle keys used by the secondary constructor to write the arguments, and by init and
     * onCreateView to read them back.
     */
    private companion object {
        const val EVENT_START_DATETIME_KEY = "event-start-datetime"
        const val EVENT_END_DATETIME_KEY = "event-end-datetime"
        const val CIDE_KEY = "cide"
        const val CONTRACT_KEY = "contract"
    }

    /**
     * Maps each unit to the string resource that formats a per-hour total. Lookups are forced with
     * !!, so every reading shown must carry one of these two units.
     */
    private val perHourEnergyTotalText = hashMapOf(
        EnergySystemUsage.UnitOfMeasurement.KILOWATT to R.string.granular_usage_kilowatt_measurement_unit_per_hour,
        EnergySystemUsage.UnitOfMeasurement.MEGAWATT to R.string.granular_usage_megawatt_measurement_unit_per_hour
    )

    /**
     * Single-reading counterpart of perHourEnergyTotalText, used when a value is a total rather
     * than a rate. It is also the format used to blank home and solar to "0" kW past the end of
     * the daily graph.
     */
    private val singleReadingEnergyTotalText = hashMapOf(
        EnergySystemUsage.UnitOfMeasurement.KILOWATT to R.string.granular_usage_kilowatt_measurement_unit_single_reading,
        EnergySystemUsage.UnitOfMeasurement.MEGAWATT to R.string.granular_usage_megawatt_measurement_unit_single_reading)

    /**
     * Starts as TODAY_SO_FAR to match spinner position 0. It is kept in step with
     * currentlySelectedPosition, and passed to the graph card for timestamp and accessibility
     * formatting.
     */
    private var currentlySelectedPeriod = BatteryEnergyUsagePeriod.TODAY_SO_FAR
    /**
     * Read once in init from the arguments bundle and handed to the presenter factory on each
     * onCreateView.
     */
    private var contract: EnergyContract
    private lateinit var presenter: GranularEnergyUsageContract.Presenter
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var loadingView: View
    private lateinit var granularEnergyUsageCard: GranularEnergyUsageGraph
    private lateinit var granularUsageHeaderContainer: ConstraintLayout
    private lateinit var closeButton: AppCompatImageButton
    private lateinit var backButton: AppCompatImageButton
    private lateinit var granularUsageByobHeaderContainer: ConstraintLayout
    private lateinit var byobEventDate: TextView
    private lateinit var byobEventFindOutMore: TextView
    /**
     * Formats the event start day as abbreviated weekday, two-digit day, abbreviated month and
     * four-digit year. No locale is passed, so it uses the default locale.
     */
    private val dayFormatter =  DateTimeFormatter.ofPattern("eee, dd MMM yyyy")

    private lateinit var homeTitle: TextView
    private lateinit var homeUsageAmount: TextView
    private lateinit var solarTitle: TextView
    private lateinit var solarUsageAmount: TextView
    private lateinit var batteryTitle: TextView
    private lateinit var batteryImportAmount: TextView
    private lateinit var batteryExportAmount: TextView
    private lateinit var gridTitle: TextView
    private lateinit var gridImportAmount: TextView
    private lateinit var gridExportAmount: TextView

    private lateinit var granularUsageSuccessScreen: ConstraintLayout
    private lateinit var homeEnergySystemButton: ConstraintLayout
    private lateinit var solarEnergySystemButton: ConstraintLayout
    private lateinit var batteryEnergySystemButton: ConstraintLayout
    private lateinit var gridEnergySystemButton: ConstraintLayout

    private lateinit var periodPicker: Spinner
    private lateinit var periodPickerContainer: LinearLayout
    private lateinit var lastUpdatedTimestamp: TextView
    /**
     * Spinner position of the active period. onItemSelected compares against it to ignore repeat
     * and programmatic selections, and uses it to restore the picker when the cancel entry is
     * chosen.
     */
    private var currentlySelectedPosition = 0

    private lateinit var homeEnergyIcon: ImageView
    private lateinit var solarEnergyIcon: ImageView
    private lateinit var batteryEnergyIcon: ImageView
    private lateinit var gridEnergyIcon: ImageView
    private lateinit var accessibilityHelper: AccessibilityHelper

    private lateinit var stateOfChargeSwitchContainer: ConstraintLayout
    private lateinit var stateOfChargeToggle: SwitchCompat
    private lateinit var stateOfChargePercentage: TextView

    private lateinit var batteryNonBreakdownTotalsContainer: ConstraintLayout
    private lateinit var batteryBreakdownTotal: TextView
    private lateinit var gridNonBreakdownTotalsContainer: ConstraintLayout
    private lateinit var gridBreakdownTotal: TextView

    private lateinit var breakdownSwitchContainer: ConstraintLayout
    private lateinit var breakdownContainerTitle: TextView
    private lateinit var breakdownSwitchToggle: SwitchCompat
    private lateinit var stateOfChargeTitle: TextView

    /**
     * Buffer of scrub x coordinates that is flushed in pairs by
     * determineAccurateScrubLocationForStateOfChargeOverlay. It is reset whenever scrubbing
     * finishes, so a half-filled pair never leaks into the next gesture.
     */
    private var stateOfChargeOverlayScrubEvents: MutableList<Float> = arrayListOf()

    constructor(
        contract: EnergyContract,
        cide: String? = null,
        eventStartDateTime: ZonedDateTime? = null,
        eventEndDateTime: ZonedDateTime? = null
    ) : this(Bundle().apply {
        // The contract is always stored. The two event times are only stored when non-null, so
        // onCreateView sees them as absent, and byob mode needs both to be present.
        putParcelable(CONTRACT_KEY, contract)
        putString(CIDE_KEY, cide)
        if (eventStartDateTime != null) {
            putSerializable(EVENT_START_DATETIME_KEY, eventStartDateTime)
        }
        if (eventEndDateTime != null) {
            putSerializable(EVENT_END_DATETIME_KEY, eventEndDateTime)
        }
    })

    init {
        // Any construction path without a contract fails here with IllegalArgumentException before
        // any view work happens. This includes the framework restoring the controller from a
        // bundle that lacks the key.
        require(args?.containsKey(CONTRACT_KEY) == true) { "Must pass in a contract ID" }
        contract = args!!.getParcelable<EnergyContract>(CONTRACT_KEY)!!
        // RETAIN_DETACH keeps the inflated view alive while the controller is detached, so the
        // bound lateinit views and their listeners survive a detach/attach cycle.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Coordinates arrive from two sources. One is the daily usage scrub callback, but only while
     * the state-of-charge toggle is on. The other is the state-of-charge graph's own scrub
     * callback. The method waits until two values are buffered and pushes the larger one to the
     * card. For example, 118.5 then 120.0 sets the state-of-charge scrub value to 120.0 and clears
     * the buffer for the next pair.
     */
    private fun determineAccurateScrubLocationForStateOfChargeOverlay(scrubbingLocationCoordinate: Float) {
        stateOfChargeOverlayScrubEvents.add(scrubbingLocationCoordinate)

        if (stateOfChargeOverlayScrubEvents.size == 2) {
            granularEnergyUsageCard.setStateOfChargeScrubbingValue(stateOfChargeOverlayScrubEvents.maxOrNull() ?: 0F)
            stateOfChargeOverlayScrubEvents = arrayListOf()
        }
    }

    /**
     * True only when battery or grid is among the selected systems and breakdown mode is off,
     * because those two series carry import and export values. For example, with home and grid
     * selected and the breakdown switch off, the result is true. With only home and solar
     * selected, or with breakdown on, the result is false. The value is passed to the renderers so
     * the graph can allow for values below zero.
     */
    private fun doesGraphContainNegativeValues() =
        listOf(homeEnergySystemButton, solarEnergySystemButton, batteryEnergySystemButton, gridEnergySystemButton)
            .filter { it.isSelected }
            .any { it == gridEnergySystemButton || it == batteryEnergySystemButton } && !breakdownSwitchToggle.isChecked

    /**
     * Runs on each scrub move. It shows the scrub time and hides every deselected system button
     * while breakdown is off. INVISIBLE, rather than GONE, keeps the button row layout stable.
     * onScrubbingFinished makes all four VISIBLE again.
     */
    private fun handleEnergySystemsVisibility() {
        granularEnergyUsageCard.showScrubbingTime()
        listOf(homeEnergySystemButton, solarEnergySystemButton, batteryEnergySystemButton, gridEnergySystemButton)
            .forEach {
                if (!it.isSelected && !breakdownSwitchToggle.isChecked) {
                    it.visibility = View.INVISIBLE
                }
            }
    }

    /**
     * Delegates to the card, which formats the timestamp according to the period chosen in the
     * spinner.
     */
    override fun displayScrubTimeStamp(dateTime: ZonedDateTime) {
        granularEnergyUsageCard.displayScrubTimeStamp(currentlySelectedPeriod, dateTime)
    }

    /**
     * Selection is inferred from visibility rather than isSelected. handleEnergySystemsVisibility
     * has already hidden deselected buttons while scrubbing, so visibility reflects what is on
     * screen. In breakdown mode every button stays visible and counts as selected.
     */
    override fun handleMonthlyScrubbingAccessibility(startPeriod: ZonedDateTime, endPeriod: ZonedDateTime, monthTimestampForBothPeriods: Boolean, displayUsage: DisplayEnergyUsage) {
        val homeSelected = homeEnergySystemButton.visibility == View.VISIBLE
        val solarSelected = solarEnergySystemButton.visibility == View.VISIBLE
        val batterySelected = batteryEnergySystemButton.visibility == View.VISIBLE
        val gridSelected = gridEnergySystemButton.visibility == View.VISIBLE

        granularEnergyUsageCard.handleMonthlyScrubbingAccessibility(monthTimestampForBothPeriods, startPeriod, endPeriod, displayUsage, homeSelected, solarSelected, batterySelected, gridSelected)
    }

    /**
     * Same visibility-based inference as the monthly variant. The card also gets the breakdown
     * flags, the battery charge percentage and state, and the current period, so it can build a
     * single spoken description for the scrub point.
     */
    override fun handleScrubbingAccessibility(
        dateTime: ZonedDateTime,
        displayUsage: DisplayEnergyUsage,
        isHomeBreakdownVisible: Boolean,
        isSolarBreakdownVisible: Boolean,
        chargePercentage: Int,
        batteryState: StateOfChargeDetails.UsageState
    ) {
        val homeSelected = homeEnergySystemButton.visibility == View.VISIBLE
        val solarSelected = solarEnergySystemButton.visibility == View.VISIBLE
        val gridSelected = gridEnergySystemButton.visibility == View.VISIBLE
        val batterySelected = batteryEnergySystemButton.visibility == View.VISIBLE
        granularEnergyUsageCard.handleScrubbingAccessibility(
            dateTime,
            displayUsage,
            homeSelected,
            solarSelected,
            batterySelected,
            gridSelected,
            isHomeBreakdownVisible,
            isSolarBreakdownVisible,
            batteryState,
            currentlySelectedPeriod,
            chargePercentage
        )
    }

    /**
     * The container is made INVISIBLE so it keeps its space, while the graph is made GONE.
     * Unchecking the toggle matters because showSelectedBatteryReading, the daily scrub handler
     * and renderUsageGraph all branch on its checked state.
     */
    override fun hideBatteryStateOfChargeSelector() {
        stateOfChargeSwitchContainer.visibility = View.INVISIBLE
        granularEnergyUsageCard.stateOfChargeDetailsGraph.visibility = View.GONE
        stateOfChargeToggle.isChecked = false
    }

    /**
     * Unchecking the switch returns doesGraphContainNegativeValues and
     * handleEnergySystemsVisibility to their non-breakdown behaviour.
     */
    override fun hideBreakdownSelector() {
        breakdownSwitchContainer.visibility = View.GONE
        breakdownSwitchToggle.isChecked = false
    }

    override fun hideByobEventFindMoreLink() {
        byobEventFindOutMore.visibility = View.GONE
    }

    override fun hideLastUpdatedTimestamp() {
        lastUpdatedTimestamp.visibility = View.GONE
    }

    /**
     * Clears the toggle before hiding the overlay so later scrub callbacks stop routing through
     * the state-of-charge path.
     */
    override fun hideStateOfChargeGraph() {
        stateOfChargeToggle.isChecked = false
        granularEnergyUsageCard.hideStateOfChargeGraph()
    }

    /**
     * Opens the given URL through the app's external web navigator, using the root router rather
     * than this controller's router.
     */
    override fun navigateToWebLink(webUrl: WebUrl) {
        navigateToExternalWeb(webUrl, rootRouter())
    }

    /**
     * Paired with onDetach. The presenter only talks to this view between these two calls.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    /**
     * Builds a new presenter each time the view is created, binds every view field, and wires all
     * listeners. All View contract methods rely on this having run first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // The safe cast yields null when the key was never written, which is how non-event
        // launches are represented.
        val eventStartDateTime: ZonedDateTime? = args.getSerializable(EVENT_START_DATETIME_KEY) as? ZonedDateTime
        val eventEndDateTime: ZonedDateTime? = args.getSerializable(EVENT_END_DATETIME_KEY) as? ZonedDateTime
        // Event (byob) mode needs both a start and an end time. A start alone still fills the date
        // label below, but the standard header is kept.
        val byobMode = eventStartDateTime != null && eventEndDateTime != null

        presenter = getInstanceInjector().provideGranularEnergyUsagePresenter(
            contract,
            args.getString(CIDE_KEY),
            eventStartDateTime,
            eventEndDateTime,
            byobMode
        )
        accessibilityHelper = getSingletonInjector().provideAccessibilityHelper()

        val view = inflater.inflate(R.layout.controller_granular_energy_usage, container, false)
        errorView = view.findView(R.id.granular_energy_usage_error)
        loadingView = view.findView(R.id.granular_energy_usage_progress)
        granularEnergyUsageCard = view.findView(R.id.granular_energy_usage_card)
        granularUsageSuccessScreen = view.findView(R.id.granular_energy_usage_success_screen)
        granularUsageHeaderContainer = view.findView(R.id.granular_usage_header_container)
        granularUsageByobHeaderContainer = view.findView(R.id.granular_usage_byob_header_container)
        closeButton = view.findView(R.id.granular_energy_usage_close_button)
        backButton = view.findView(R.id.granular_energy_usage_back_button)
        byobEventDate = view.findView(R.id.granular_energy_usage_byob_event_date)

        // Exactly one of the two headers is visible, chosen by byob mode.
        if (byobMode) {
            granularUsageHeaderContainer.visibility = View.GONE
            granularUsageByobHeaderContainer.visibility = View.VISIBLE
        } else {
            granularUsageHeaderContainer.visibility = View.VISIBLE
            granularUsageByobHeaderContainer.visibility = View.GONE
        }

        // The close and back buttons both pop this controller. Which one the user sees depends on
        // the header shown above.
        closeButton.setOnClickListener {
            router.popCurrentController()
        }

        backButton.setOnClickListener {
            router.popCurrentController()
        }

        if (eventStartDateTime != null) {
            byobEventDate.text = eventStartDateTime.format(dayFormatter)
        }

        homeTitle = view.findView(R.id.granular_usage_home_title)
        homeUsageAmount = view.findView(R.id.granular_usage_home_value)
        solarTitle = view.findView(R.id.granular_usage_solar_title)
        solarUsageAmount = view.findView(R.id.granular_usage_solar_value)
        batteryTitle = view.findView(R.id.granular_usage_battery_title)
        batteryExportAmount = view.findView(R.id.granular_usage_battery_export)
        batteryImportAmount = view.findView(R.id.granular_usage_battery_import)
        gridTitle = view.findView(R.id.granular_usage_grid_title)
        gridExportAmount = view.findView(R.id.granular_usage_grid_to_the_grid_value)
        gridImportAmount = view.findView(R.id.granular_usage_grid_from_the_grid_value)

        homeEnergySystemButton = view.findView(R.id.granular_home_energy_button)
        // All four systems start selected, so they render as active before any data arrives.
        // showEnergySystem then overwrites these flags from the presenter's selectedReadings.
        homeEnergySystemButton.isSelected = true
        // The buttons do not toggle their own isSelected flag. Each click is only reported, and
        // the presenter decides the new selection and sends it back through showEnergySystem.
        homeEnergySystemButton.setOnClickListener {
            presenter.onHomeEnergySystemSelected()
        }
        solarEnergySystemButton = view.findView(R.id.granular_solar_energy_button)
        solarEnergySystemButton.isSelected = true
        solarEnergySystemButton.setOnClickListener {
            presenter.onSolarEnergySystemSelected()
        }
        batteryEnergySystemButton = view.findView(R.id.granular_battery_energy_button)
        batteryEnergySystemButton.isSelected = true
        batteryEnergySystemButton.setOnClickListener {
            presenter.onBatteryEnergySystemSelected()
        }
        gridEnergySystemButton = view.findView(R.id.granular_grid_energy_button)
        gridEnergySystemButton.isSelected = true
        gridEnergySystemButton.setOnClickListener {
            presenter.onGridEnergySystemSelected()
        }

        homeEnergyIcon = view.findView(R.id.granular_usage_home_icon)
        solarEnergyIcon = view.findView(R.id.granular_usage_solar_icon)
        batteryEnergyIcon = view.findView(R.id.granular_usage_battery_icon)
        gridEnergyIcon = view.findView(R.id.granular_usage_grid_icon)

        breakdownSwitchContainer = view.findView(R.id.granular_usage_breakdown_switch_container)
        breakdownContainerTitle = view.findView(R.id.granular_usage_breakdown_title)
        breakdownSwitchToggle = view.findView(R.id.granular_usage_breakdown_switch)
        batteryNonBreakdownTotalsContainer =
            view.findView(R.id.granular_usage_battery_non_breakdown_totals_container)
        batteryBreakdownTotal = view.findView(R.id.granular_usage_battery_breakdown_total)
        gridNonBreakdownTotalsContainer =
            view.findView(R.id.granular_usage_grid_non_breakdown_totals_container)
        gridBreakdownTotal = view.findView(R.id.granular_usage_grid_breakdown_total)

        stateOfChargeSwitchContainer = view.findView(R.id.granular_usage_state_of_charge_switch_container)
        stateOfChargeToggle = view.findView(R.id.granular_usage_state_of_charge_switch)
        stateOfChargeTitle = view.findView(R.id.granular_usage_state_of_charge_title)
        stateOfChargePercentage = view.findView(R.id.granular_usage_state_of_charge_percentage)

        periodPicker = view.findView(R.id.granular_usage_period_selector)
        periodPickerContainer = view.findView(R.id.granular_usage_period_selector_container)
        lastUpdatedTimestamp = view.findView(R.id.granular_usage_last_updated)

        byobEventFindOutMore = view.findView(R.id.granular_usage_byob_find_out_more)

        // Lets a tap anywhere on the container open the spinner, not only a tap on the spinner
        // itself.
        periodPickerContainer.setOnClickListener {
            periodPicker.performClick()
        }

        // The same string array that fills the spinner is read again in onItemSelected to find the
        // cancel entry, so the entry order here fixes the position-to-period mapping below.
        val adapter = ArrayAdapter.createFromResource(view.context, R.array.usage_battery_time_selection, R.layout.spinner_battery_usage)
        adapter.setDropDownViewResource(R.layout.spinner_battery_usage_drop_down_list)
        periodPicker.adapter = adapter
        periodPicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                // Guards against programmatic selections. The initial selection of position 0 and
                // the setSelection call in the cancel branch both report the current position, so
                // they return here without calling the presenter.
                if (position == currentlySelectedPosition) {
                    return
                }

                // If the controller has lost its resources, the selection is dropped without
                // changing state.
                val usageTimes = view.resources?.getStringArray(R.array.usage_battery_time_selection) ?: return

                // The last entry of the selection list cancels the picker
                if (position == usageTimes.size - 1) {
                    // Restores the previous item so the cancel entry never stays shown as the
                    // selection. The early return above then swallows the callback this triggers.
                    periodPicker.setSelection(currentlySelectedPosition)
                    presenter.onPeriodSelectionCancelled()
                } else {
                    // Positions 0 to 7 map one-to-one onto periods, and any later position other
                    // than the cancel entry falls to THIS_YEAR. For example, position 5 becomes
                    // LAST_MONTH. DAY has no spinner position and can only come from the
                    // presenter.
                    currentlySelectedPeriod = when (position) {
                        0 -> BatteryEnergyUsagePeriod.TODAY_SO_FAR
                        1 -> BatteryEnergyUsagePeriod.YESTERDAY
                        2 -> BatteryEnergyUsagePeriod.THIS_WEEK
                        3 -> BatteryEnergyUsagePeriod.LAST_WEEK
                        4 -> BatteryEnergyUsagePeriod.THIS_MONTH
                        5 -> BatteryEnergyUsagePeriod.LAST_MONTH
                        6 -> BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD
                        7 -> BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD
                        else -> BatteryEnergyUsagePeriod.THIS_YEAR
                    }
                    // The position is updated before the presenter call, so any selection callback
                    // the presenter triggers is treated as a repeat.
                    currentlySelectedPosition = position
                    presenter.onPeriodSelected(currentlySelectedPeriod)
                }
            }

            // Reports a cancel to the presenter while leaving the stored position and period
            // unchanged.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                presenter.onPeriodSelectionCancelled()
            }
        }

        // Both the container and the switch only report the tap. The switch's checked state is set
        // by showStateOfChargeGraph or hideStateOfChargeGraph when the presenter responds.
        stateOfChargeSwitchContainer.setOnClickListener {
            presenter.onStateOfChargeGraphSelected()
        }

        stateOfChargeToggle.setOnClickListener {
            presenter.onStateOfChargeGraphSelected()
        }

        // A tap on the container does not reach the switch, so the switch is flipped by hand after
        // notifying the presenter. A tap on the switch itself flips it natively.
        breakdownSwitchContainer.setOnClickListener {
            presenter.onGranularUsageBreakdownSelected()
            breakdownSwitchToggle.isChecked = !breakdownSwitchToggle.isChecked
        }

        breakdownSwitchToggle.setOnClickListener {
            presenter.onGranularUsageBreakdownSelected()
        }

        return view
    }

    /**
     * Ends the presenter's hold on this view. Because of RETAIN_DETACH, the view itself is kept.
     */
    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * Handles scrub callbacks that also report a scrub width. It moves the card's scrub marker
     * using that width, hides deselected systems, and asks the presenter for the values of the
     * scrubbed reading.
     */
    override fun onReadingScrubbed(readingScrubbed: EnergyUsage, scrubbingLocationCoordinate: Float, scrubWidth: Float) {
        granularEnergyUsageCard.onReadingScrubbed(scrubbingLocationCoordinate, scrubWidth)
        handleEnergySystemsVisibility()
        presenter.onPeriodSelected(readingScrubbed)
    }

    override fun onScrubbingFinished() {
        // The presenter is asked to restore the period totals before the scrub time is hidden and
        // all four buttons reappear. The pair buffer is cleared so the next gesture starts fresh.
        presenter.onTotalValuesSelected()
        granularEnergyUsageCard.hideScrubbingTime()
        homeEnergySystemButton.visibility = View.VISIBLE
        solarEnergySystemButton.visibility = View.VISIBLE
        batteryEnergySystemButton.visibility = View.VISIBLE
        gridEnergySystemButton.visibility = View.VISIBLE
        stateOfChargeOverlayScrubEvents = arrayListOf()
    }

    /**
     * Reverses showSelectedBatteryReading: the default title and the switch come back, the
     * percentage is hidden, and the pair buffer is reset.
     */
    override fun onStateOfChargeScrubbingFinished() {
        stateOfChargeTitle.text = this.resources?.getString(R.string.granular_usage_state_of_charge_switch)
        stateOfChargeToggle.visibility = View.VISIBLE
        stateOfChargePercentage.visibility = View.GONE
        stateOfChargeOverlayScrubEvents = arrayListOf()
    }

    /**
     * Only shows the container. Whether the overlay is on depends on the toggle's checked state.
     */
    override fun showBatteryStateOfChargeSelector() {
        stateOfChargeSwitchContainer.visibility = View.VISIBLE
    }

    /**
     * In breakdown mode the import and export pair is replaced by one total. The totals container
     * is INVISIBLE, not GONE, so the layout does not shift. The title and the spoken description
     * depend on whether home or solar is being broken down. For example, a reading of "2.4" in
     * KILOWATT per hour fills the per-hour kilowatt text, and the description is built from that
     * value and the matching spoken unit.
     */
    override fun showBreakdownBatteryUsage(reading: DisplayReading, isPerHourMeasurement: Boolean, isHomeBreakdown: Boolean) {
        batteryNonBreakdownTotalsContainer.visibility = View.INVISIBLE
        batteryBreakdownTotal.visibility = View.VISIBLE
        batteryTitle.text = if (isHomeBreakdown) {
            this.resources?.getString(R.string.granular_usage_home_breakdown_battery_title)
        } else {
            this.resources?.getString(R.string.granular_usage_solar_breakdown_battery_title)
        }

        // The formatted value and the spoken unit come from different maps: the local one for
        // display and GranularEnergyUsageTextMapper for accessibility. Both must have an entry for
        // the reading's unit.
        if (isPerHourMeasurement) {
            batteryBreakdownTotal.text = this.resources?.getString(perHourEnergyTotalText[reading.unitOfMeasurement]!!, reading.value)
            val breakdown = this.resources?.let {
                it.getString(
                    if (isHomeBreakdown) {
                        R.string.accessibility_granular_usage_home_breakdown_battery
                    } else {
                        R.string.accessibility_granular_usage_solar_breakdown_battery
                    },
                    reading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!)
                )
            }
            batteryEnergySystemButton.contentDescription = breakdown
        } else {
            batteryBreakdownTotal.text = this.resources?.getString(singleReadingEnergyTotalText[reading.unitOfMeasurement]!!, reading.value)
            val breakdown = this.resources?.let {
                it.getString(
                    if (isHomeBreakdown) {
                        R.string.accessibility_granular_usage_home_breakdown_battery
                    } else {
                        R.string.accessibility_granular_usage_solar_breakdown_battery
                    },
                    reading.value, this.resources?.getString(
                        GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!
                    )
                )
            }
            batteryEnergySystemButton.contentDescription = breakdown
        }
    }

    /**
     * Grid counterpart of showBreakdownBatteryUsage: one total replaces the import/export pair,
     * and the title and description follow the breakdown kind.
     */
    override fun showBreakdownGridUsage(reading: DisplayReading, isPerHourMeasurement: Boolean, isHomeBreakdown: Boolean) {
        gridNonBreakdownTotalsContainer.visibility = View.INVISIBLE
        gridBreakdownTotal.visibility = View.VISIBLE
        gridTitle.text = if (isHomeBreakdown) {
            this.resources?.getString(R.string.granular_usage_home_breakdown_grid_title)
        } else {
            this.resources?.getString(R.string.granular_usage_solar_breakdown_grid_title)
        }

        if (isPerHourMeasurement) {
            gridBreakdownTotal.text = this.resources?.getString(perHourEnergyTotalText[reading.unitOfMeasurement]!!, reading.value)
            gridEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    if (isHomeBreakdown) {
                        R.string.accessibility_granular_usage_home_breakdown_grid
                    } else {
                        R.string.accessibility_granular_usage_solar_breakdown_grid
                    },
                    reading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!)
                )
            }
        } else {
            gridBreakdownTotal.text = this.resources?.getString(singleReadingEnergyTotalText[reading.unitOfMeasurement]!!, reading.value)
            gridEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    if (isHomeBreakdown) {
                        R.string.accessibility_granular_usage_home_breakdown_grid
                    } else {
                        R.string.accessibility_granular_usage_solar_breakdown_grid
                    },
                    reading.value,
                    this.resources?.getString(
                        GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!
                    )
                )
            }
        }
    }

    /**
     * The link click goes to the presenter rather than opening the URL here. This lets the
     * presenter decide the follow-up, such as calling navigateToWebLink. activity is forced
     * non-null, so this must only be called while the controller is attached to an activity.
     */
    override fun showByobEventFindMoreLink(link: WebUrl) {
        byobEventFindOutMore.visibility = View.VISIBLE
        val findOutMoreText =
            SpannedString.valueOf(activity!!.getText(R.string.granular_usage_byob_find_out_more))

        byobEventFindOutMore.applyThemedCustomSpanWithClickListener(
            findOutMoreText,
            R.color.sky_blue_2,
            "find_out_more_link"
        ) {
            presenter.onByobEventFindOutMoreSelected(link)
        }
    }

    /**
     * Main render path. It switches from loading or error to the success screen, syncs button
     * selection, maps the period to a graph type, lays out the card, and renders on a later frame.
     * It finishes by toggling the icons for accessibility mode.
     */
    override fun showEnergySystem(
        readings: List<EnergyUsage>,
        maxReadingValue: Int,
        numberOfReadings: Int,
        visibleReadings: EnergyUsageVisibility,
        selectedReadings: EnergyUsageVisibility,
        usagePeriod: BatteryEnergyUsagePeriod,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        isHomeBreakdown: Boolean,
        isSolarBreakdown: Boolean,
        vppByobEventStartDateTime: ZonedDateTime?,
        vppByobEventEndDateTime: ZonedDateTime?
    ) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        granularUsageSuccessScreen.visibility = View.VISIBLE

        // These flags feed doesGraphContainNegativeValues, which runs inside the posted render
        // below, so they must be set before it.
        homeEnergySystemButton.isSelected = selectedReadings.displayHomeUsage
        solarEnergySystemButton.isSelected = selectedReadings.displaySolarProduction
        batteryEnergySystemButton.isSelected = selectedReadings.displayBatteryValues
        gridEnergySystemButton.isSelected = selectedReadings.displayGridValues

        // The match covers every period, mapping several periods onto each graph type. For
        // example, LAST_WEEK becomes WEEKLY and THIS_BILLING_PERIOD becomes BILL_PERIOD.
        val type = when (usagePeriod) {
            BatteryEnergyUsagePeriod.DAY, BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY -> GraphType.DAILY
            BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK -> GraphType.WEEKLY
            BatteryEnergyUsagePeriod.THIS_YEAR -> GraphType.YEARLY
            BatteryEnergyUsagePeriod.THIS_MONTH, BatteryEnergyUsagePeriod.LAST_MONTH -> GraphType.MONTHLY
            BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD, BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD -> GraphType.BILL_PERIOD
        }

        // Changing the layout first lets the posted block below measure the card in its new shape.
        granularEnergyUsageCard.updateLayout(type, isHomeBreakdown, isSolarBreakdown)

        // Rendering waits until the updated layout has been laid out
        view?.post {
            // Reads as (no breakdown) or daily. Daily graphs always use the combined renderer even
            // in breakdown mode, which also gets the state-of-charge flag. For example, a home
            // breakdown with WEEKLY type goes to the else branch and draws
            // nonDailyHomeBreakdownGraph.
            if (!isHomeBreakdown && !isSolarBreakdown || type == GraphType.DAILY) {
                granularEnergyUsageCard.renderUsageGraph(
                    readings, maxReadingValue, numberOfReadings, visibleReadings, type, graphStartDate,
                    graphEndDate, vppByobEventStartDateTime, vppByobEventEndDateTime, doesGraphContainNegativeValues(),
                    stateOfChargeToggle.isChecked, this, this
                )
            } else {
                val breakdownGraph = if (isHomeBreakdown) {
                    granularEnergyUsageCard.nonDailyHomeBreakdownGraph
                } else {
                    granularEnergyUsageCard.nonDailySolarBreakdownGraph
                }
                granularEnergyUsageCard.renderNonDailyBreakdownGraph(
                    readings,
                    maxReadingValue,
                    type,
                    graphStartDate,
                    graphEndDate,
                    numberOfReadings,
                    breakdownGraph,
                    this,
                    doesGraphContainNegativeValues()
                )
                stateOfChargeSwitchContainer.setOnClickListener {
                    presenter.onStateOfChargeGraphSelected()
                }
                stateOfChargeToggle.setOnClickListener {
                    presenter.onStateOfChargeGraphSelected()
                }
                stateOfChargeSwitchContainer.setOnClickListener {
                    presenter.onStateOfChargeGraphSelected()
                }
                stateOfChargeToggle.setOnClickListener {
                    presenter.onStateOfChargeGraphSelected()
                }
            }
        }

        // getAccessibility() on the context decides icon display: when it returns true, the four
        // system icons and the state-of-charge title icon are removed.
        val showIcons = !view!!.context.getAccessibility()

        homeEnergyIcon.visibility =
            if (showIcons) {
                View.VISIBLE
            } else {
                View.GONE
            }
        solarEnergyIcon.visibility =
            if (showIcons) {
                View.VISIBLE
            } else {
                View.GONE
            }
        batteryEnergyIcon.visibility =
            if (showIcons) {
                View.VISIBLE
            } else {
                View.GONE
            }
        gridEnergyIcon.visibility =
            if (showIcons) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The state-of-charge icon is a start compound drawable on the title, so it is cleared by
        // passing null for all four sides.
        if (showIcons) {
            stateOfChargeTitle.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(
                    view!!.context,
                    R.drawable.ic_icon_state_of_charge
                ), null, null, null
            )
        } else {
            stateOfChargeTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * The retry callback goes back to the presenter, which is expected to call showLoading and
     * then either showEnergySystem or showError again.
     */
    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.showError(cause, onRetry = {
            presenter.onRetry()
        })
    }

    /**
     * Shares the breakdown switch with the solar selector. Only the title text tells the user
     * which breakdown the switch controls.
     */
    override fun showHomeBreakdownSelector() {
        breakdownSwitchContainer.visibility = View.VISIBLE
        breakdownContainerTitle.text = this.resources?.getString(R.string.granular_usage_home_breakdown)
    }

    /**
     * The title changes in solar breakdown mode. The value and its spoken description use the
     * per-hour or single-reading format chosen by the presenter.
     */
    override fun showHomeUsage(reading: DisplayReading, isPerHourMeasurement: Boolean, isSolarBreakdownReading: Boolean) {
        homeTitle.text =
            if (isSolarBreakdownReading) this.resources?.getString(R.string.granular_usage_solar_breakdown_home_title)
            else this.resources?.getString(R.string.granular_usage_home_title)

        if (isPerHourMeasurement) {
            homeUsageAmount.text = this.resources?.getString(perHourEnergyTotalText[reading.unitOfMeasurement]!!, reading.value)
            homeEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_home,
                    reading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!)
                )
            }
        } else {
            homeUsageAmount.text = this.resources?.getString(singleReadingEnergyTotalText[reading.unitOfMeasurement]!!, reading.value)
            homeEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_home,
                    reading.value,
                    this.resources?.getString(
                        GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!
                    )
                )
            }
        }
    }

    /**
     * Formats the time as 24-hour or 12-hour to match the device setting, always using English. It
     * is then lowercased, so 14:05 shows as "2:05pm" in 12-hour mode. activity and resources are
     * forced non-null, so the controller must be attached.
     */
    override fun showLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime) {
        val format = if (activity!!.is24HourFormat()) "HH:mm" else "h:mma"
        val formatter = DateTimeFormatter.ofPattern(format, Locale.ENGLISH)
        val timeString = this.resources!!.getString(
            R.string.usage_battery_last_updated_recent,
            formatter.format(lastUpdatedTimestamp).lowercase(Locale.ENGLISH)
        )

        this.lastUpdatedTimestamp.text = timeString
        this.lastUpdatedTimestamp.visibility = View.VISIBLE
    }

    /**
     * Shows the loading view with focus. The success and error views are not touched here;
     * showEnergySystem and showError hide the loader afterwards.
     */
    override fun showLoading() {
        loadingView.showWithFocus()
    }

    override fun showMonthlyScrubTimeStamp(startPeriod: ZonedDateTime, endPeriod: ZonedDateTime, monthTimestampForBothPeriods: Boolean) {
        granularEnergyUsageCard.showMonthlyScrubTimeStamp(startPeriod, endPeriod, monthTimestampForBothPeriods)
    }

    /**
     * Restores the import/export pair that breakdown mode hides, and resets the battery title. The
     * spoken description lists import first, then export, matching the argument order of the
     * battery accessibility string.
     */
    override fun showNonBreakdownBatteryUsage(importReading: DisplayReading, exportReading: DisplayReading, isPerHourMeasurement: Boolean) {
        batteryNonBreakdownTotalsContainer.visibility = View.VISIBLE
        batteryBreakdownTotal.visibility = View.GONE
        batteryTitle.text = this.resources?.getString(R.string.granular_usage_battery_title)

        if (isPerHourMeasurement) {
            batteryImportAmount.text = this.resources?.getString(
                perHourEnergyTotalText[importReading.unitOfMeasurement]!!,
                importReading.value
            )
            batteryExportAmount.text = this.resources?.getString(
                perHourEnergyTotalText[exportReading.unitOfMeasurement]!!,
                exportReading.value
            )
            batteryEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_battery,
                    importReading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[importReading.unitOfMeasurement]!!),
                    exportReading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[exportReading.unitOfMeasurement]!!)
                )
            }
        } else {
            batteryImportAmount.text = this.resources?.getString(
                singleReadingEnergyTotalText[importReading.unitOfMeasurement]!!,
                importReading.value
            )
            batteryExportAmount.text = this.resources?.getString(
                singleReadingEnergyTotalText[exportReading.unitOfMeasurement]!!,
                exportReading.value
            )
            batteryEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_battery,
                    importReading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[importReading.unitOfMeasurement]!!),
                    exportReading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[exportReading.unitOfMeasurement]!!)
                )
            }
        }
    }

    /**
     * Grid counterpart of showNonBreakdownBatteryUsage. Here the spoken description takes export
     * first, then import, so the argument order must stay matched to the grid accessibility
     * string's placeholders.
     */
    override fun showNonBreakdownGridUsage(importReading: DisplayReading, exportReading: DisplayReading, isPerHourMeasurement: Boolean) {
        gridNonBreakdownTotalsContainer.visibility = View.VISIBLE
        gridBreakdownTotal.visibility = View.GONE
        gridTitle.text = this.resources?.getString(R.string.granular_usage_grid_title)

        if (isPerHourMeasurement) {
            gridImportAmount.text = this.resources?.getString(
                perHourEnergyTotalText[importReading.unitOfMeasurement]!!,
                importReading.value
            )
            gridExportAmount.text = this.resources?.getString(
                perHourEnergyTotalText[exportReading.unitOfMeasurement]!!, exportReading.value
            )
            gridEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_grid,
                    exportReading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[exportReading.unitOfMeasurement]!!),
                    importReading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[importReading.unitOfMeasurement]!!)
                )
            }
        } else {
            gridImportAmount.text = this.resources?.getString(
                singleReadingEnergyTotalText[importReading.unitOfMeasurement]!!, importReading.value
            )
            gridExportAmount.text = this.resources?.getString(
                singleReadingEnergyTotalText[exportReading.unitOfMeasurement]!!, exportReading.value
            )
            gridEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_grid,
                    exportReading.value,
                    this.resources?.getString(
                        GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[exportReading.unitOfMeasurement]!!
                    ),
                    importReading.value,
                    this.resources?.getString(
                        GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[importReading.unitOfMeasurement]!!
                    )
                )
            }
        }
    }

    /**
     * Ignored unless the overlay toggle is on. Otherwise it swaps the switch for a percentage, for
     * example 76 formatted through usage_battery_charge_percentage. The title becomes the text for
     * the battery's charging state. INVISIBLE keeps the switch's slot so the row does not jump.
     */
    override fun showSelectedBatteryReading(chargePercentage: Int, dateTime: ZonedDateTime, batteryState: StateOfChargeDetails.UsageState) {
        if (!stateOfChargeToggle.isChecked) {
            return
        }
        stateOfChargePercentage.text = this.resources!!.getString(
            R.string.usage_battery_charge_percentage,
            chargePercentage
        )
        stateOfChargeTitle.text = GranularEnergyUsageTextMapper.getStateOfChargeText(this.resources!!, batteryState)
        stateOfChargePercentage.visibility = View.VISIBLE
        stateOfChargeToggle.visibility = View.INVISIBLE
    }

    /**
     * Same container as the home selector, relabelled for solar breakdown.
     */
    override fun showSolarBreakdownSelector() {
        breakdownSwitchContainer.visibility = View.VISIBLE
        breakdownContainerTitle.text = this.resources?.getString(R.string.granular_usage_solar_breakdown)
    }

    /**
     * The title changes when the reading belongs to a home breakdown. The formatting rules match
     * showHomeUsage.
     */
    override fun showSolarUsage(reading: DisplayReading, isPerHourMeasurement: Boolean, isHomeBreakdownReading: Boolean) {
        solarTitle.text =
            if (isHomeBreakdownReading) this.resources?.getString(R.string.granular_usage_home_breakdown_solar_title)
            else this.resources?.getString(R.string.granular_usage_solar_title)

        if (isPerHourMeasurement) {
            solarUsageAmount.text = this.resources?.getString(
                perHourEnergyTotalText[reading.unitOfMeasurement]!!,
                reading.value
            )
            solarEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_solar,
                    reading.value,
                    this.resources?.getString(GranularEnergyUsageTextMapper.perHourEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!)
                )
            }
        } else {
            solarUsageAmount.text = this.resources?.getString(
                singleReadingEnergyTotalText[reading.unitOfMeasurement]!!,
                reading.value
            )
            solarEnergySystemButton.contentDescription = this.resources?.let {
                it.getString(
                    R.string.accessibility_granular_usage_solar,
                    reading.value,
                    this.resources?.getString(
                        GranularEnergyUsageTextMapper.singleReadingEnergyTotalAccessibilityText[reading.unitOfMeasurement]!!
                    )
                )
            }
        }
    }

    /**
     * Supplies overlay data and registers this controller for the overlay's scrub callbacks.
     */
    override fun showStateOfChargeGraph(readings: List<StateOfChargeDetails.Reading>, maxReadings: Int) {
        granularEnergyUsageCard.showStateOfChargeGraph(readings, maxReadings, this)
    }

    /**
     * Checks the toggle before showing the overlay so the scrub handlers and the next render treat
     * the overlay as active.
     */
    override fun showStateOfChargeGraph() {
        stateOfChargeToggle.isChecked = true
        granularEnergyUsageCard.showStateOfChargeGraph()
    }

    /**
     * Daily graph scrub. Without the overlay, it moves the card's scrub value and asks the
     * presenter for the reading. With the overlay on, the coordinate first joins the pair buffer
     * shared with the state-of-charge graph.
     */
    override fun onReadingScrubbed(readingScrubbed: EnergyUsage, scrubbingLocationCoordinate: Float) {
        handleEnergySystemsVisibility()

        if (stateOfChargeToggle.isChecked) {
            determineAccurateScrubLocationForStateOfChargeOverlay(scrubbingLocationCoordinate)

            // The cast requires dailyUsageGraph to be an InteractiveDailyEnergyUsageGraph whenever
            // the overlay toggle is on.
            val graph: InteractiveDailyEnergyUsageGraph = granularEnergyUsageCard.dailyUsageGraph as InteractiveDailyEnergyUsageGraph

            // Past the last reading of the daily graph there is no usage to show
            if (granularEnergyUsageCard.scrubbingTimeLine.x >
                graph.lastXCoordinate + granularEnergyUsageCard.granularUsageGraphContainer.x) {
                // Past the last plotted point, home and solar show "0" in single-reading kilowatt
                // text instead of asking the presenter. This applies when the scrub line's x
                // exceeds the graph's last x plus the container's x offset. Battery and grid
                // values are left unchanged.
                homeUsageAmount.text = this.resources?.getString(singleReadingEnergyTotalText[EnergySystemUsage.UnitOfMeasurement.KILOWATT]!!, "0")
                solarUsageAmount.text = this.resources?.getString(singleReadingEnergyTotalText[EnergySystemUsage.UnitOfMeasurement.KILOWATT]!!, "0")
            } else {
                presenter.onPeriodSelected(readingScrubbed)
            }
        } else {
            granularEnergyUsageCard.setScrubbingValue(scrubbingLocationCoordinate)
            presenter.onPeriodSelected(readingScrubbed)
        }
    }

    /**
     * State-of-charge overlay scrub. The coordinate always enters the pair buffer. Outside the
     * overlay graph, the title is reset and the percentage text cleared, and the presenter is not
     * called.
     */
    override fun onReadingScrubbed(readingScrubbed: StateOfChargeDetails.Reading, scrubbingLocationCoordinate: Float) {
        determineAccurateScrubLocationForStateOfChargeOverlay(scrubbingLocationCoordinate)

        if (!granularEnergyUsageCard.isScrubLocationWithinStateOfChargeGraph()) {
            stateOfChargeTitle.text = this.resources?.getString(R.string.granular_usage_state_of_charge_switch)
            stateOfChargePercentage.text = ""

            return
        }

        presenter.onBatteryReadingSelected(readingScrubbed)
    }
}
