/*
 * Shows one energy contract's battery and solar savings screen as a Conductor controller that acts
 * as the View half of a presenter contract. onCreateView builds the presenter from the contract
 * and cide arguments, binds every widget and wires the period spinner, representation chips, close
 * button and find-out-more prompt to presenter calls. The presenter answers through the View
 * methods: loading, error and savings states, graph data, axis band labels, and scrub timestamps
 * or spoken announcements. Each graph reports scrub events back here, and they are passed on to
 * the presenter. currentlySelectedPosition and currentlySelectedPeriod are shared state: the
 * spinner updates them, and the timestamp formatter and header description read them.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.savings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.battery.widget.GraphType
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.BillPeriodSavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.DailySavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarSavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.MonthlySavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.WeeklySavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.YearlySavingsPeriodGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.AccumulativeSavingsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.DailyAccumulativeSavingsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.MonthlyAccumulativeSavingsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.WeeklyAccumulativeSavingsGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.YearlyAccumulativeSavingsGraph
import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.setAccessibilityLabel
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController

import com.bluelinelabs.conductor.Controller
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.util.Locale

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Implements both graph families' scrubbing listener interfaces, so every graph passes its touch
 * events back to this controller through the same two callbacks.
 */
class NorveLorDetailsController constructor(
    arguments: Bundle? = null
) : Controller(arguments), NorveLorDetailsContract.View,
    GroupedBarSavingsPeriodGraph.ScrubbingListeners, AccumulativeSavingsGraph.ScrubbingListeners {

    /**
     * Packs the contract and optional cide into the arguments Bundle, so Conductor can rebuild the
     * controller through the primary constructor from the same keys.
     */
    constructor(contract: EnergyContract, cide: String? = null) : this(Bundle().apply {
        putParcelable(CONTRACT_KEY, contract)
        putString(CIDE_KEY, cide)
    })

    /**
     * Read once at construction. A missing bundle or missing CONTRACT_KEY throws at once, and the
     * !! also throws if the key is present but holds null, so every instance needs a non-null
     * contract in its arguments.
     */
    private val contract = if (arguments != null && arguments.containsKey(CONTRACT_KEY)) {
        arguments.getParcelable<EnergyContract>(CONTRACT_KEY)!!
    } else {
        throw IllegalArgumentException("Must pass in a contract ID")
    }

    init {
        // RETAIN_DETACH keeps the inflated view while the controller is detached, so the lateinit
        // widget fields and the drawn graphs stay valid across detach and reattach.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Assigned in onCreateView and used first in onAttach, so the view must be created before any
     * attach; until then every presenter call would throw UninitializedPropertyAccessException.
     */
    private lateinit var presenter: NorveLorDetailsContract.Presenter

    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var loadingView: View
    private lateinit var savingsDetailsHeader: ConstraintLayout
    private lateinit var periodPicker: Spinner
    private lateinit var periodPickerContainer: LinearLayout
    private lateinit var savingsDetailsSuccessScreen: ScrollView
    private lateinit var closeButton: AppCompatImageButton
    private lateinit var batteryAndSolarSavingsAmount: TextView
    private lateinit var solarOnlySavingsAmount: TextView
    private lateinit var findOutMoreLabelDescription: TextView
    private lateinit var findOutMorePrompt: LinearLayout
    private lateinit var norveLorCard: ConstraintLayout

    private lateinit var maxGraphLabel: TextView
    private lateinit var centreTopGraphLabel: TextView
    private lateinit var centreGraphLabel: TextView
    private lateinit var centreBottomGraphLabel: TextView
    private lateinit var scrubbingTimeLine: View
    private lateinit var scrubbingTimeValue: TextView
    private lateinit var norveLorGraphContainer: FrameLayout
    private lateinit var savingsDataRepresentationChipGroup: ChipGroup
    private lateinit var monthlySavingsGraphContainer: FrameLayout
    private lateinit var billPeriodSavingsGraphContainer: FrameLayout
    private lateinit var weeklySavingsGraphContainer: FrameLayout
    private lateinit var yearlySavingsGraphContainer: FrameLayout
    private lateinit var dailySavingsGraphContainer: FrameLayout

    private lateinit var monthlyPeriodSavingsGraph: MonthlySavingsPeriodGraph
    private lateinit var monthlyAccumulativeSavingsGraph: MonthlyAccumulativeSavingsGraph
    private lateinit var dailySavingsPeriodGraph: DailySavingsPeriodGraph
    private lateinit var dailyAccumulativeSavingsGraphDaily: DailyAccumulativeSavingsGraph
    private lateinit var billPeriodAccumulativeSavingsGraph: MonthlyAccumulativeSavingsGraph
    private lateinit var billPeriodSavingsPeriodGraph: BillPeriodSavingsPeriodGraph
    private lateinit var weeklyAccumulativeSavingsGraph: WeeklyAccumulativeSavingsGraph
    private lateinit var weeklySavingsPeriodGraph: WeeklySavingsPeriodGraph
    private lateinit var yearlyAccumulativeSavingsGraph: YearlyAccumulativeSavingsGraph
    private lateinit var yearlySavingsPeriodGraph: YearlySavingsPeriodGraph

    /**
     * Last chip id passed on to the presenter; the chip listener compares against it so a repeated
     * check of the same chip sends nothing.
     */
    private var selectedChipId: Int? = null

    private lateinit var accessibilityHelper: AccessibilityHelper

    /**
     * Grouped so drawSavingGraph can show one representation and hide the other in a single pass,
     * whatever the period.
     */
    private lateinit var savingsAccumulativeGraphs: List<View>
    private lateinit var savingsPeriodGraphs: List<View>

    /**
     * Spinner index and period are kept in step: both start at this month, index 4 maps to
     * THIS_MONTH in the selection listener, and they are only changed together there.
     */
    private var currentlySelectedPosition = THIS_MONTH_ITEM_INDEX
    private var currentlySelectedPeriod = BatteryEnergyUsagePeriod.THIS_MONTH

    /**
     * Rebuilt on every access from currentlySelectedPeriod. It returns null for the month and
     * billing periods, and in that case displayScrubTimeStamp leaves the label text null. For
     * TODAY_SO_FAR in 12-hour mode, 14:30 formats as "2:30 PM". It calls activity!!, so it must
     * only be read while attached to an activity.
     */
    private val formatter: DateTimeFormatter?
        get() {
            return when (currentlySelectedPeriod) {
                BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY ->
                    DateTimeFormatter.ofPattern(
                        if (activity!!.is24HourFormat()) {
                            "kk:mm"
                        } else {
                            "h:mm a"
                        },
                        Locale.ENGLISH
                    )
                BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK ->
                    DateTimeFormatter.ofPattern("d LLL", Locale.ENGLISH)
                BatteryEnergyUsagePeriod.THIS_YEAR ->
                    DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH)
                else -> null
            }
        }

    /**
     * Bottom padding reserved for the axis, subtracted from the container height before plotting.
     * It is 0 when resources is null, which means the controller has no activity.
     */
    private val graphAxisHeight: Int
        get() = resources?.getDimensionPixelSize(R.dimen.battery_usage_graph_bottom_padding) ?: 0

    /**
     * Starts the presenter's work for this view; onDetach undoes it, so every attach is paired
     * with one detach.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    /**
     * Binds views and wires listeners but does not request data. Loading starts when onAttach
     * hands the view to the presenter.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?
    ): View {
        // A new presenter is built for every view creation, bound to this contract and the cide
        // stored by the secondary constructor (the stored value may be null).
        presenter = getInstanceInjector().provideNorveLorDetailsPresenter(
            contract = contract, cide = args.getString(CIDE_KEY)
        )

        accessibilityHelper = getSingletonInjector().provideAccessibilityHelper()

        val rootView = inflater.inflate(
            R.layout.controller_battery_savings, container, false
        )

        // Marks the title as a heading for screen readers so heading navigation can jump to it.
        rootView.findView<TextView>(R.id.battery_savings_title).setAsAccessibilityHeading()

        errorView = rootView.findView(R.id.battery_savings_details_error)
        loadingView = rootView.findView(R.id.battery_savings_details_progress)
        periodPicker = rootView.findView(R.id.battery_savings_details_period_selector)
        periodPickerContainer =
            rootView.findView(R.id.battery_savings_details_period_selector_container)
        savingsDetailsSuccessScreen =
            rootView.findView(R.id.battery_savings_details_success_screen)
        savingsDetailsHeader = rootView.findView(R.id.battery_savings_header)
        closeButton = rootView.findView(R.id.battery_savings_details_close_button)
        batteryAndSolarSavingsAmount = rootView.findView(R.id.battery_savings_battery_and_solar_amount)
        solarOnlySavingsAmount = rootView.findView(R.id.battery_savings_solar_only_amount)
        findOutMoreLabelDescription = rootView.findView(R.id.battery_savings_estimation)
        findOutMorePrompt = rootView.findView(R.id.battery_savings_estimation_prompt)
        maxGraphLabel = rootView.findView(R.id.battery_savings_graph_max_value)
        centreTopGraphLabel = rootView.findView(R.id.battery_savings_centre_top_value)
        centreGraphLabel = rootView.findView(R.id.battery_savings_centre_value)
        centreBottomGraphLabel = rootView.findView(R.id.battery_savings_centre_bottom_value)
        scrubbingTimeLine = rootView.findView(R.id.battery_savings_scrubbing_line)
        scrubbingTimeValue = rootView.findView(R.id.battery_savings_scrubbing_time_value)
        norveLorGraphContainer = rootView.findView(R.id.battery_savings_graph_container)
        norveLorCard = rootView.findView(R.id.battery_savings_card)
        savingsDataRepresentationChipGroup =
            rootView.findView(R.id.savings_data_representation_chip_group)
        monthlySavingsGraphContainer =
            rootView.findView(R.id.monthly_savings_graph_container)
        billPeriodSavingsGraphContainer =
            rootView.findView(R.id.bill_period_savings_graph_container)
        weeklySavingsGraphContainer =
            rootView.findView(R.id.weekly_savings_graph_container)
        yearlySavingsGraphContainer =
            rootView.findView(R.id.yearly_savings_graph_container)
        dailySavingsGraphContainer =
            rootView.findView(R.id.daily_savings_graph_container)

        monthlyPeriodSavingsGraph = rootView.findView(R.id.monthly_period_savings_graph)
        monthlyAccumulativeSavingsGraph =
            rootView.findView(R.id.monthly_accumulative_savings_graph)
        dailySavingsPeriodGraph = rootView.findView(R.id.daily_savings_graph)
        dailyAccumulativeSavingsGraphDaily =
            rootView.findView(R.id.daily_cumulative_savings_graph)
        billPeriodAccumulativeSavingsGraph =
            rootView.findView(R.id.bill_period_accumulative_savings_graph)
        billPeriodSavingsPeriodGraph = rootView.findView(R.id.bill_period_savings_period_graph)
        weeklyAccumulativeSavingsGraph =
            rootView.findView(R.id.weekly_accumulative_savings_graph)
        weeklySavingsPeriodGraph = rootView.findView(R.id.weekly_savings_graph)
        yearlyAccumulativeSavingsGraph =
            rootView.findView(R.id.yearly_accumulative_savings_graph)
        yearlySavingsPeriodGraph = rootView.findView(R.id.yearly_savings_graph)

        savingsAccumulativeGraphs = listOf(
            monthlyAccumulativeSavingsGraph,
            dailyAccumulativeSavingsGraphDaily,
            billPeriodAccumulativeSavingsGraph,
            weeklyAccumulativeSavingsGraph,
            yearlyAccumulativeSavingsGraph
        )

        savingsPeriodGraphs = listOf(
            monthlyPeriodSavingsGraph,
            dailySavingsPeriodGraph,
            billPeriodSavingsPeriodGraph,
            weeklySavingsPeriodGraph,
            yearlySavingsPeriodGraph
        )

        // Spinner entries come from the same string array the listener reads later, so the index
        // mapping below depends on that array's order.
        val periodPickerAdapter = ArrayAdapter.createFromResource(
            rootView.context, R.array.usage_battery_time_selection, R.layout.spinner_battery_usage
        )

        periodPickerAdapter.setDropDownViewResource(R.layout.spinner_battery_usage_drop_down_list)
        periodPicker.adapter = periodPickerAdapter
        // Starts on this month to match currentlySelectedPosition; when the spinner reports this
        // initial selection, the equality guard in the listener swallows it, so no extra period
        // request is sent.
        periodPicker.setSelection(THIS_MONTH_ITEM_INDEX)

        // Lets a tap anywhere on the container open the spinner's drop-down, not only a tap on the
        // spinner itself.
        periodPickerContainer.setOnClickListener { periodPicker.performClick() }

        periodPicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Skips reselection of the current period. It also swallows the callback caused by
                // setSelection in the cancel branch below, which would otherwise loop back into
                // this listener.
                if (position == currentlySelectedPosition) {
                    return
                }
                // If resources is null the selection is ignored entirely and the stored position
                // and period stay unchanged.
                rootView.resources?.getStringArray(R.array.usage_battery_time_selection)?.let {
                    // The last entry cancels the selection
                    if (position == it.size - 1) {
                        // Puts the spinner back on the previous real period, so the cancel entry
                        // never stays shown as the selection.
                        periodPicker.setSelection(currentlySelectedPosition)
                        presenter.periodSelectionCancelled()
                        return
                    }

                    // Index-to-period mapping that must follow the string array order; for
                    // example, position 2 maps to THIS_WEEK and 7 maps to LAST_BILLING_PERIOD. Any
                    // index not listed that is not the last entry falls back to THIS_MONTH.
                    val period = when (position) {
                        0 -> BatteryEnergyUsagePeriod.TODAY_SO_FAR
                        1 -> BatteryEnergyUsagePeriod.YESTERDAY
                        2 -> BatteryEnergyUsagePeriod.THIS_WEEK
                        3 -> BatteryEnergyUsagePeriod.LAST_WEEK
                        4 -> BatteryEnergyUsagePeriod.THIS_MONTH
                        5 -> BatteryEnergyUsagePeriod.LAST_MONTH
                        6 -> BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD
                        7 -> BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD
                        8 -> BatteryEnergyUsagePeriod.THIS_YEAR
                        else -> BatteryEnergyUsagePeriod.THIS_MONTH
                    }

                    // State is updated before the presenter call, so any view callback the
                    // presenter makes in response already sees the new period in formatter and
                    // showSavings.
                    currentlySelectedPosition = position
                    currentlySelectedPeriod = period
                    presenter.periodSelected(period)
                }
            }

            // A spinner that loses its selection is treated the same as picking the cancel entry.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                presenter.periodSelectionCancelled()
            }
        }

        // Closing removes this controller from the router's back stack, returning to whatever
        // pushed it.
        closeButton.setOnClickListener { router.popCurrentController() }
        findOutMorePrompt.setOnClickListener { presenter.findOutMoreTapped() }

        // The cast assumes every child of the chip group is a Chip; any other child view would
        // throw ClassCastException here.
        savingsDataRepresentationChipGroup.children
            .map { it as Chip }
            .forEach { chip ->
                chip.setChipStrokeColorResource(R.color.white)
                chip.setTextColor(
                    ContextCompat.getColorStateList(rootView.context, R.color.usage_current_chip_text)
                )
                chip.setChipBackgroundColorResource(R.color.usage_current_chip)
            }

        // Seeds the duplicate filter with whichever chip the layout has checked initially, so the
        // first real change is compared against it.
        selectedChipId = savingsDataRepresentationChipGroup.checkedChipId
        // Only a change to a different id reaches the presenter. An id matching neither
        // representation chip, such as the group reporting no checked chip, is still stored but
        // triggers no presenter call.
        savingsDataRepresentationChipGroup.setOnCheckedChangeListener { chipGroup, selectedId ->
            if (selectedChipId == null || selectedId != selectedChipId) {
                selectedChipId = selectedId
                when (selectedId) {
                    R.id.savings_data_period_representation_chip -> presenter.viewPeriodDataSelected()
                    R.id.savings_data_cumulative_representation_chip -> presenter.viewAccumulativeDataSelected()
                }
            }
        }

        return rootView
    }

    /**
     * Releases the presenter's hold on this view; with RETAIN_DETACH the view itself survives and
     * is handed back on the next onAttach.
     */
    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * Only shows the progress view; it does not hide the error or success screens, so those keep
     * whatever visibility they had.
     */
    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * Makes the error view the only visible state. Its retry action goes back to the presenter,
     * which is expected to call showLoading and then one of the result methods again.
     */
    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        savingsDetailsSuccessScreen.visibility = View.GONE
        errorView.showError(cause, onRetry = { presenter.onRetry() })
    }

    /**
     * Both figures go through NorveLorAmountMapper and are inserted into the dollar_amount string.
     * The header's spoken description also includes the label of currentlySelectedPeriod, so it
     * names whatever period the spinner last set.
     */
    override fun showSavings(solarAndNorveLor: Float, solarOnlySavings: Float) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        savingsDetailsSuccessScreen.visibility = View.VISIBLE

        val formattedSavingsAmount = NorveLorAmountMapper.formatSavingsAmount(
            solarAndNorveLor
        )

        val formattedOnlySolarSavingsValue = NorveLorAmountMapper.formatSavingsAmount(
            solarOnlySavings
        )

        batteryAndSolarSavingsAmount.text = resources?.getString(
            R.string.dollar_amount, formattedSavingsAmount
        )
        solarOnlySavingsAmount.text = resources?.getString(
            R.string.dollar_amount, formattedOnlySolarSavingsValue
        )

        savingsDetailsHeader.contentDescription = resources?.getString(
            R.string.accessibility_battery_savings_header,
            currentlySelectedPeriod.value,
            formattedSavingsAmount,
            formattedOnlySolarSavingsValue
        )
    }

    /**
     * Opens the link's extracted web URL in a new ExternalWebController pushed onto the same
     * router.
     */
    override fun navigateToWebLink(link: Link) {
        router.navigateToController(
            ExternalWebController(
                link.extractWebUrl()
            )
        )
    }

    /**
     * Reads the container's position and size at call time, so it relies on being run from the
     * view.post in drawSavingGraph, after layout has measured the container. For example, a
     * container 600px tall with a 48px axis padding gives a plot height of 552px.
     */
    private fun renderAccumulativeGraph(
        readings: List<NorveLorDetails.Reading>,
        graphType: GraphType,
        maxReadingValue: Int,
        numberOfReadings: Int,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {
        // Only the cumulative path sets the scrubbing line colour; renderPeriodGraph does not
        // change it.
        scrubbingTimeLine.setBackgroundColor(
            resources!!.getColor(
                R.color.wide_scrubbing_outline, null
            )
        )

        // Container x is relative to its parent, and scrub coordinates reported back are compared
        // against the same x and width in onReadingScrubbed.
        val graphStartX = norveLorGraphContainer.x
        val graphWidth = norveLorGraphContainer.width
        val graphHeight = norveLorGraphContainer.height - graphAxisHeight

        // The bill period and monthly graphs also take the start and end dates; weekly, yearly and
        // daily receive only the readings and geometry. After setData, each branch registers this
        // controller as the graph's scrub listener.
        when (graphType) {
            GraphType.BILL_PERIOD -> {
                billPeriodAccumulativeSavingsGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight,
                    graphStartDate,
                    graphEndDate
                )

                billPeriodAccumulativeSavingsGraph.setScrubbingListeners(
                    this
                )
            }
            GraphType.MONTHLY -> {
                monthlyAccumulativeSavingsGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight,
                    graphStartDate,
                    graphEndDate
                )

                monthlyAccumulativeSavingsGraph.setScrubbingListeners(
                    this
                )
            }
            // also is used only to chain the listener registration after setData; the value of the
            // expression is discarded.
            GraphType.WEEKLY ->
                weeklyAccumulativeSavingsGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight
                )
                    .also { weeklyAccumulativeSavingsGraph.setScrubbingListeners(this) }
            GraphType.YEARLY ->
                yearlyAccumulativeSavingsGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight
                )
                    .also { yearlyAccumulativeSavingsGraph.setScrubbingListeners(this) }
            GraphType.DAILY -> dailyAccumulativeSavingsGraphDaily.setData(
                readings,
                numberOfReadings,
                maxReadingValue,
                graphStartX,
                graphWidth,
                graphHeight
            )
                .also { dailyAccumulativeSavingsGraphDaily.setScrubbingListeners(this) }
        }
    }

    /**
     * Same geometry and dispatch as renderAccumulativeGraph, but for the bar graphs. It leaves the
     * scrubbing line colour unchanged.
     */
    private fun renderPeriodGraph(
        readings: List<NorveLorDetails.Reading>,
        graphType: GraphType,
        maxReadingValue: Int,
        numberOfReadings: Int,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {

        val graphStartX = norveLorGraphContainer.x
        val graphWidth = norveLorGraphContainer.width
        val graphHeight = norveLorGraphContainer.height - graphAxisHeight

        // As in the cumulative path, only the monthly and bill period bar graphs receive the date
        // bounds.
        when (graphType) {
            GraphType.MONTHLY -> {

                monthlyPeriodSavingsGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight,
                    graphStartDate,
                    graphEndDate
                )

                monthlyPeriodSavingsGraph.setScrubbingListeners(
                    this
                )
            }
            GraphType.DAILY -> dailySavingsPeriodGraph.setData(
                readings,
                numberOfReadings,
                maxReadingValue,
                graphStartX,
                graphWidth,
                graphHeight
            )
                .also { dailySavingsPeriodGraph.setScrubbingListeners(this) }
            GraphType.BILL_PERIOD -> {

                billPeriodSavingsPeriodGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight,
                    graphStartDate,
                    graphEndDate
                )

                billPeriodSavingsPeriodGraph.setScrubbingListeners(
                    this
                )
            }
            GraphType.WEEKLY ->
                weeklySavingsPeriodGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight
                )
                    .also { weeklySavingsPeriodGraph.setScrubbingListeners(this) }
            GraphType.YEARLY ->
                yearlySavingsPeriodGraph.setData(
                    readings,
                    numberOfReadings,
                    maxReadingValue,
                    graphStartX,
                    graphWidth,
                    graphHeight
                )
                    .also { yearlySavingsPeriodGraph.setScrubbingListeners(this) }
        }
    }

    /**
     * Maps the usage period to a graph type, reveals that type's container, then draws after the
     * next layout pass. For example, LAST_MONTH with isPeriodGraph false gives MONTHLY: the
     * monthly container is shown, and monthlyAccumulativeSavingsGraph receives the data.
     */
    override fun drawSavingGraph(
        readings: List<NorveLorDetails.Reading>,
        isPeriodGraph: Boolean,
        maxReadingValue: Int,
        numberOfReadings: Int,
        usagePeriod: BatteryEnergyUsagePeriod,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {
        val graphType = when (usagePeriod) {
            BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY -> GraphType.DAILY
            BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK -> GraphType.WEEKLY
            BatteryEnergyUsagePeriod.THIS_YEAR -> GraphType.YEARLY
            // Month and billing periods share a graph type per pair, so "this" and "last" differ
            // only in the readings and dates the presenter supplies.
            BatteryEnergyUsagePeriod.THIS_MONTH, BatteryEnergyUsagePeriod.LAST_MONTH -> GraphType.MONTHLY
            BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD, BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD -> GraphType.BILL_PERIOD
            else -> null
        }

        // Any period not mapped above gives null, and then nothing is shown or redrawn.
        graphType?.let { graph ->
            updateLayout(graph)

            // Posting defers rendering until the container has its size from layout. If the view
            // is already gone, view is null and the draw is dropped.
            view?.post {
                if (isPeriodGraph) {
                    // All five graphs of the chosen family become visible, but only the one inside
                    // the container kept visible by updateLayout can be seen.
                    savingsPeriodGraphs.forEach { it.visibility = View.VISIBLE }
                    savingsAccumulativeGraphs.forEach { it.visibility = View.GONE }

                    renderPeriodGraph(
                        readings, graph, maxReadingValue,
                        numberOfReadings, graphStartDate, graphEndDate
                    )
                } else {
                    savingsAccumulativeGraphs.forEach { it.visibility = View.VISIBLE }
                    savingsPeriodGraphs.forEach { it.visibility = View.GONE }

                    renderAccumulativeGraph(
                        readings, graph, maxReadingValue,
                        numberOfReadings, graphStartDate, graphEndDate
                    )
                }
            }
        }
    }

    /**
     * Moves the vertical scrub line to the touched bar or point, sizes it to the scrub width and
     * centres the time label over it. Afterwards it asks the presenter for that reading's figures.
     */
    override fun onReadingScrubbed(
        reading: NorveLorDetails.Reading,
        scrubbingLocationCoordinate: Float,
        scrubWidth: Float
    ) {
        scrubbingTimeValue.visibility = View.VISIBLE
        scrubbingTimeLine.visibility = View.VISIBLE
        scrubbingTimeLine.x = scrubbingLocationCoordinate
        scrubbingTimeLine.layoutParams.width = scrubWidth.toInt()
        // Changing width on layoutParams directly has no effect until a new layout is requested.
        scrubbingTimeLine.requestLayout()

        // Keep the time label inside the graph's right edge
        if (scrubbingLocationCoordinate + scrubbingTimeValue.width / 2 + scrubWidth / 2 >
            norveLorGraphContainer.x + norveLorGraphContainer.width
        ) {
            scrubbingTimeValue.x =
                norveLorGraphContainer.x + norveLorGraphContainer.width - scrubbingTimeValue.width
        } else {
            scrubbingTimeValue.x = scrubbingLocationCoordinate -
                scrubbingTimeValue.width / 2 + scrubWidth / 2
        }

        // Called after the line and label are positioned, so the timestamp and savings the
        // presenter then sends appear at the new spot.
        presenter.usagePeriodSelected(reading)
    }

    /**
     * Restores the totals through the presenter and hides the scrub marks with INVISIBLE, which
     * keeps their layout space so the graph does not shift.
     */
    override fun onScrubbingFinished() {
        presenter.onTotalValuesSelected()

        scrubbingTimeLine.visibility = View.INVISIBLE
        scrubbingTimeValue.visibility = View.INVISIBLE
    }

    /**
     * Labels run from top to bottom: max, centre-top, centre, centre-bottom. The value list is
     * built in that same order, even though the parameters arrive in a different order, and the
     * formatted list is read by index, so it must hold at least four entries in the same order.
     */
    override fun drawGraphAxisBands(
        upperValue: Float,
        centreValue: Float,
        centreBottomValue: Float,
        centreUpperValue: Float
    ) {
        val bands = listOf(
            maxGraphLabel,
            centreTopGraphLabel,
            centreGraphLabel,
            centreBottomGraphLabel
        )

        val bandsValue = NorveLorAmountMapper.formatSavingsAmount(
            listOf(upperValue, centreUpperValue, centreValue, centreBottomValue)
        )

        bands.forEachIndexed { index, band ->
            band.text = resources?.getString(R.string.dollar_amount, bandsValue[index])
        }
    }

    /**
     * A true isByob gives a label that includes the formatted discount or credit amount; otherwise
     * a fixed sales-and-install text is used. Both strings are parsed as HTML, and the !! throws
     * if the controller has no resources.
     */
    override fun displaySavingsEstimationPrompt(
        isByob: Boolean,
        discountOrCreditAmount: Float
    ) {
        if (isByob) {
            val formattedSaveAmount = NorveLorAmountMapper.formatSavingsAmount(
                discountOrCreditAmount
            )
            val savingsEstimatedByobLabelDescription =
                resources?.getString(
                    R.string.battery_savings_find_out_more_byob_label_description,
                    formattedSaveAmount
                )

            findOutMoreLabelDescription.text = HtmlCompat.fromHtml(
                savingsEstimatedByobLabelDescription!!, HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            val savingsEstimatedEstimateLabelDescription =
                resources?.getString(
                    R.string.battery_savings_find_out_more_sales_and_install_label_description
                )

            findOutMoreLabelDescription.text = HtmlCompat.fromHtml(
                savingsEstimatedEstimateLabelDescription!!, HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        // For example, a label reading "*Estimated savings" is announced as "Estimated savings";
        // text with no leading asterisk is used unchanged.
        val findOutMoreLabelText = findOutMoreLabelDescription.text
        // Avoid reading the * to the user; the find out more label tells them
        // what the * value means.
        findOutMorePrompt.contentDescription = findOutMoreLabelText.removePrefix("*")
        findOutMorePrompt.setAccessibilityLabel(R.string.battery_savings_find_out_more_button)
        // The prompt is shown only once this method has set its text, so it never appears with an
        // empty label.
        findOutMorePrompt.visibility = View.VISIBLE
    }

    /**
     * Uses the period-dependent formatter. For monthly and billing periods the formatter is null,
     * so the label text becomes null; those periods get their text from
     * displayScrubbingTimestampForMonthlyPoint instead.
     */
    override fun displayScrubTimeStamp(dateTime: ZonedDateTime) {
        scrubbingTimeValue.text =
            formatter?.format(dateTime)?.uppercase(Locale.ENGLISH)
    }

    /**
     * Builds a spoken hour range for one scrub slot, for example "1 PM" to "2 PM" in 12-hour mode
     * or "13" to "14" in 24-hour mode, with both savings figures. Then it moves accessibility
     * focus to the label so the description is read out.
     */
    override fun announceDailyScrubbingTimestampWithUsage(
        startingPointDateTime: ZonedDateTime,
        finishingPointDateTime: ZonedDateTime,
        solarAndNorveLor: Float,
        solarOnlySavings: Float
    ) {
        val singleDayFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(
            if (activity!!.is24HourFormat()) {
                "HH"
            } else {
                "h a"
            },
            Locale.ENGLISH
        )

        scrubbingTimeValue.contentDescription = resources!!.getString(
            R.string.accessibility_battery_savings_scrubbing_time_range,
            singleDayFormatter.format(startingPointDateTime).uppercase(Locale.ENGLISH),
            singleDayFormatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH),
            NorveLorAmountMapper.formatSavingsAmount(solarAndNorveLor),
            NorveLorAmountMapper.formatSavingsAmount(solarOnlySavings)
        )

        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * The start hour has no AM/PM marker and the end hour has one, so in 12-hour mode a slot from
     * 13:00 to 14:00 reads "1" and "2 PM", inserted into the date_range string.
     */
    override fun displayDailyScrubbingTimestamp(
        startingPointDateTime: ZonedDateTime,
        finishingPointDateTime: ZonedDateTime
    ) {
        val startingPointFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(
            if (activity!!.is24HourFormat()) {
                "HH"
            } else {
                "h"
            },
            Locale.ENGLISH
        )

        val finishingPointFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(
            if (activity!!.is24HourFormat()) {
                "HH"
            } else {
                "h a"
            },
            Locale.ENGLISH
        )

        scrubbingTimeValue.text =
            resources?.getString(
                R.string.date_range,
                startingPointFormatter.format(startingPointDateTime).uppercase(Locale.ENGLISH),
                finishingPointFormatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH)
            )
    }

    /**
     * Visible weekly label: day number and short month, uppercased. This matches the pattern
     * formatter returns for the week periods.
     */
    override fun displayWeeklyScrubbingTimestamp(dateTime: ZonedDateTime) {
        scrubbingTimeValue.text =
            DateTimeFormatter
                .ofPattern("d LLL", Locale.ENGLISH)
                .format(dateTime)
                .uppercase(Locale.ENGLISH)
    }

    /**
     * Spoken form uses the full weekday name, day and short month without uppercasing, and the
     * same timestamp string resource as the monthly cumulative announcement.
     */
    override fun announceWeeklyScrubbingTimestampWithUsage(
        dateTime: ZonedDateTime,
        solarAndNorveLor: Float,
        solarOnlySavings: Float
    ) {
        scrubbingTimeValue.contentDescription = resources!!.getString(
            R.string.accessibility_battery_savings_scrubbing_timestamp,
            DateTimeFormatter
                .ofPattern("EEEE, d MMM", Locale.ENGLISH)
                .format(dateTime),
            NorveLorAmountMapper.formatSavingsAmount(solarAndNorveLor),
            NorveLorAmountMapper.formatSavingsAmount(solarOnlySavings)
        )

        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * Full month name, uppercased, for the yearly bar label.
     */
    override fun displayYearlyScrubbingTimestamp(dateTime: ZonedDateTime) {
        scrubbingTimeValue.text =
            DateTimeFormatter
                .ofPattern("MMMM", Locale.ENGLISH)
                .format(dateTime)
                .uppercase(Locale.ENGLISH)
    }

    /**
     * Unlike the other announcements, the month name here is uppercased before it goes into the
     * yearly timestamp string.
     */
    override fun announceYearlyScrubbingTimestampWithUsage(
        dateTime: ZonedDateTime,
        solarAndNorveLor: Float,
        solarOnlySavings: Float
    ) {
        scrubbingTimeValue.contentDescription = resources!!.getString(
            R.string.accessibility_battery_savings_yearly_scrubbing_timestamp,
            DateTimeFormatter
                .ofPattern("MMMM", Locale.ENGLISH)
                .format(dateTime)
                .uppercase(Locale.ENGLISH),
            NorveLorAmountMapper.formatSavingsAmount(solarAndNorveLor),
            NorveLorAmountMapper.formatSavingsAmount(solarOnlySavings)
        )

        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * Day and short month; unlike the other visible scrub labels, this text is not uppercased.
     */
    override fun displayMonthlyAccumulativeTimestamp(dateTime: ZonedDateTime) {
        scrubbingTimeValue.text =
            DateTimeFormatter
                .ofPattern("d MMM", Locale.ENGLISH)
                .format(dateTime)
    }

    /**
     * Announces one cumulative point as a single day and month with both savings figures, then
     * focuses the label so it is read.
     */
    override fun announceMonthlyAccumulativeTimestampWithUsage(
        dateTime: ZonedDateTime,
        solarAndNorveLor: Float,
        solarOnlySavings: Float
    ) {
        scrubbingTimeValue.contentDescription = resources!!.getString(
            R.string.accessibility_battery_savings_scrubbing_timestamp,
            DateTimeFormatter
                .ofPattern("d MMM", Locale.ENGLISH)
                .format(dateTime),
            NorveLorAmountMapper.formatSavingsAmount(solarAndNorveLor),
            NorveLorAmountMapper.formatSavingsAmount(solarOnlySavings)
        )

        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * Announces a monthly bar as a day-and-month range, with both ends in the same "d MMM" form,
     * plus both savings figures.
     */
    override fun announceMonthlyScrubbingTimestampWithUsage(
        startingPointDateTime: ZonedDateTime,
        finishingPointDateTime: ZonedDateTime,
        solarAndNorveLor: Float,
        solarOnlySavings: Float
    ) {
        val dayAndMonthFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)

        scrubbingTimeValue.contentDescription = resources!!.getString(
            R.string.accessibility_battery_savings_scrubbing_time_range,
            dayAndMonthFormatter.format(startingPointDateTime),
            dayAndMonthFormatter.format(finishingPointDateTime),
            NorveLorAmountMapper.formatSavingsAmount(solarAndNorveLor),
            NorveLorAmountMapper.formatSavingsAmount(solarOnlySavings)
        )

        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * The local formatter shadows the period-based formatter property. When the flag is false, the
     * start shows only the day number and the end shows day and month; when it is true, both ends
     * show day and month. Either way the parts go into date_range.
     */
    override fun displayScrubbingTimestampForMonthlyPoint(
        startingPointDateTime: ZonedDateTime,
        finishingPointDateTime: ZonedDateTime,
        displayMonthlyForBothTimestamps: Boolean
    ) {
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)

        if (displayMonthlyForBothTimestamps) {
            scrubbingTimeValue.text =
                resources?.getString(
                    R.string.date_range,
                    formatter.format(startingPointDateTime).uppercase(Locale.ENGLISH),
                    formatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH)
                )
        } else {
            val startingPointFormatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("d", Locale.ENGLISH)

            scrubbingTimeValue.text =
                resources?.getString(
                    R.string.date_range,
                    startingPointFormatter.format(startingPointDateTime).uppercase(Locale.ENGLISH),
                    formatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH)
                )
        }
    }

    /**
     * Exactly one of the five containers is left visible, the one that matches graphType. The
     * card's end margin is 0 for bill period graphs and 16dp for all others.
     */
    private fun updateLayout(graphType: GraphType) {
        monthlySavingsGraphContainer.visibility =
            if (graphType == GraphType.MONTHLY) View.VISIBLE else View.GONE
        billPeriodSavingsGraphContainer.visibility =
            if (graphType == GraphType.BILL_PERIOD) View.VISIBLE else View.GONE
        weeklySavingsGraphContainer.visibility =
            if (graphType == GraphType.WEEKLY) View.VISIBLE else View.GONE
        yearlySavingsGraphContainer.visibility =
            if (graphType == GraphType.YEARLY) View.VISIBLE else View.GONE
        dailySavingsGraphContainer.visibility =
            if (graphType == GraphType.DAILY) View.VISIBLE else View.GONE

        norveLorCard.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.marginEnd = if (graphType == GraphType.BILL_PERIOD) {
                0
            } else {
                norveLorCard.dpToPx(16)
            }
        }
    }

    /**
     * THIS_MONTH_ITEM_INDEX must stay equal to the spinner position mapped to THIS_MONTH in the
     * selection listener. The two keys name the argument Bundle entries written by the secondary
     * constructor and read back at construction and in onCreateView.
     */
    private companion object {
        const val THIS_MONTH_ITEM_INDEX = 4
        const val CONTRACT_KEY = "contract"
        const val CIDE_KEY = "cide"
    }
}
