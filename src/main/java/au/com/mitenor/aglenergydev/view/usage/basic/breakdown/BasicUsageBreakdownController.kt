/*
 * Shows one billing period of basic energy usage as a line chart, with a bill-period progress bar,
 * a detail card for the selected point, chips to switch between amount and quantity, and a
 * meter-read entry area. The presenter is created in onCreateView from the arguments bundle and
 * attached in onAttach, and it then drives the screen through the View callbacks. Chart taps,
 * accessibility focus on the invisible overlay views and chip changes are all sent back to the
 * presenter. The current period uses a dark theme and colours, and past periods use a light one.
 */
package au.com.mitenor.aglenergydev.view.usage.basic.breakdown

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.meterread.HistoricalMeterReadLineChartAccessibilityMapper
import au.com.mitenor.aglenergydev.view.meterread.HistoricalMeterReadLineChartMapper
import au.com.mitenor.aglenergydev.view.meterread.MeterReadController
import au.com.mitenor.aglenergydev.view.meterread.MeterReadResultController
import au.com.mitenor.aglenergydev.view.meterread.widget.JointLineChart
import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getAccessibility
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getLayoutInflater
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.isScreenReaderOn
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showWithFocus

import com.bluelinelabs.conductor.Controller
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.text.DecimalFormat
import java.util.Locale

import org.threeten.bp.format.DateTimeFormatter

/**
 * Conductor controller holding all state in its args bundle, so it can be rebuilt through the
 * Bundle constructor, and also acting as the chart tap listener and the meter-read completion
 * listener.
 */
class BasicUsageBreakdownController constructor(args: Bundle? = null) : Controller(args),
                                                                        BasicUsageBreakdownContract.View,
                                                                        JointLineChart.PointTappedListener,
                                                                        MeterReadResultController.MeterReadCompletionListener {
    companion object {
        /**
         * Bundle keys; the contract, period id and current-period flag are required by the
         * contract initialiser below, the rest are read with their type defaults when absent.
         */
        private const val CONTRACT_KEY = "CONTRACT"
        private const val PERIOD_ID_KEY = "PERIOD_ID"
        private const val CURRENT_PERIOD_KEY = "CURRENT_PERIOD"
        private const val PAST_PERIOD_LAST_READING = "LAST_READING_PREVIOUS_PERIOD"
        private const val PAST_PERIOD_INDEX = "PAST_PERIOD_INDEX"

        private const val CIDE_KEY = "CIDE"

        private const val FULL_BREAKDOWN_URL_KEY = "FULL_BREAKDOWN_URL"

        /**
         * Progress-bar fill time in milliseconds, used only when animation is allowed.
         */
        private const val ANIMATION_DURATION = 750L
    }

    /**
     * Day of month without padding, so the 5th prints as "5".
     */
    private val dayFormatter = DateTimeFormatter.ofPattern("d", Locale.ENGLISH)
    /**
     * Three-letter English month for the axis labels, e.g. "Mar".
     */
    private val axisMonthFormatter = DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)
    /**
     * Full month name in the default locale, used in the spoken title.
     */
    private val monthFormatter = DateTimeFormatter.ofPattern("MMMM")
    /**
     * Two fixed decimals, so 12.5 prints as "12.50".
     */
    private val decimalFormatter = DecimalFormat("0.00")
    private val dateAccessibilityFormatter = DateTimeFormatter.ofPattern("d MMMM")

    private lateinit var loadingView: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var lineChart: JointLineChart
    private lateinit var meterReadContainer: ConstraintLayout
    private lateinit var enterMeterReadButton: AppCompatButton
    private lateinit var meterReadSubmittedMessage: TextView
    private lateinit var viewDivider: View
    private lateinit var enterMeterReadButtonMessage: TextView
    private lateinit var parentLayout: ConstraintLayout
    private lateinit var successLayout: ConstraintLayout
    private lateinit var startBillPeriodDate: TextView
    private lateinit var startBillPeriodMonth: TextView
    private lateinit var endBillPeriodMonth: TextView
    private lateinit var endBillPeriodDate: TextView
    private lateinit var billPeriodProgress: View
    private lateinit var billPeriodProgressBackground: View
    private lateinit var breakdownPointValueContainer: LinearLayout
    private lateinit var breakdownPointValueTitle: TextView
    private lateinit var breakdownPointPrimaryValue: TextView
    private lateinit var breakdownPointSecondaryValue: TextView
    private lateinit var breakdownPointSubDescription: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var chipGroup: ChipGroup
    private lateinit var chipQuantity: Chip
    private lateinit var graphContainerScrollview: ScrollView
    private lateinit var accessibilityEntryPoint: View

    /**
     * Chart height recorded by initialiseUsageBreakdown and reused by updateUsageBreakdown so
     * remapped points keep the same vertical scale.
     */
    private var adjustedGraphHeight = 0f
    private var graphHeightPreviouslyAdjusted = false

    /**
     * Assigned in onCreateView, so any call reaching it before the view is created fails.
     */
    lateinit var presenter: BasicUsageBreakdownContract.Presenter

    /**
     * Checked at construction, so building the controller without the three required keys, or with
     * no bundle, throws IllegalArgumentException at once, including when Conductor restores it
     * from saved args.
     */
    private val contract = args?.let {
        require(it.containsKey(CONTRACT_KEY) && it.containsKey(PERIOD_ID_KEY) && it.containsKey(CURRENT_PERIOD_KEY)) {
            "Missing fields"
        }
        it.getParcelable<EnergyContract>(CONTRACT_KEY)!!
    } ?: throw IllegalArgumentException("Missing fields")

    private lateinit var accessibilityHelper: AccessibilityHelper

    /**
     * One invisible overlay per chart point, in point order; null until the first
     * initialiseUsageBreakdown.
     */
    private var accessibilityViews: List<View>? = null

    /**
     * Last chip id passed to the presenter, so a repeated event for the same chip is dropped.
     */
    private var selectedChipId: Int? = null

    /**
     * Packs every value into the args bundle and delegates to the Bundle constructor, so both
     * creation paths read the same keys.
     */
    constructor(contract: EnergyContract, periodId: String, isCurrentPeriod: Boolean, pastPeriodLastReading: PeriodSummary.BasicUsageValue?, pastPeriodIndex: Int = -1, cide: String? = null, fullBreakdownUrl: String? = null) : this(
            Bundle().apply {
                putParcelable(CONTRACT_KEY, contract)
                putParcelable(PAST_PERIOD_LAST_READING, pastPeriodLastReading)
                putString(PERIOD_ID_KEY, periodId)
                putInt(PAST_PERIOD_INDEX, pastPeriodIndex)
                putBoolean(CURRENT_PERIOD_KEY, isCurrentPeriod)
                putString(CIDE_KEY, cide)
                putString(FULL_BREAKDOWN_URL_KEY, fullBreakdownUrl)
            })

    init {
        // Keeps the view when detached, so returning from a pushed controller such as the
        // meter-read screen reuses the same view and overlays instead of inflating again.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }


    /**
     * Builds the presenter and view, binds every view field and applies period-specific colours;
     * it does not load data, which begins when onAttach attaches the presenter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val isCurrentPeriod = args.getBoolean(CURRENT_PERIOD_KEY)
        val contract = args.getParcelable<EnergyContract>(CONTRACT_KEY)!!
        val currentPeriod = isCurrentPeriod
        val pendingBillProgress = args.getParcelable<PeriodSummary.BasicUsageValue>(PAST_PERIOD_LAST_READING)
        val pastPeriodIndex = args.getInt(PAST_PERIOD_INDEX)
        val cide = args.getString(CIDE_KEY)
        val fullBreakdownUrl = args.getString(FULL_BREAKDOWN_URL_KEY)

        // The periodId key is guaranteed present by the contract initialiser, which the non-null
        // assertion relies on.
        presenter = getInstanceInjector().provideBasicUsageBreakdownPresenter(contract, args.getString(PERIOD_ID_KEY)!!, currentPeriod, pendingBillProgress, pastPeriodIndex, cide, fullBreakdownUrl)

        accessibilityHelper = getSingletonInjector().provideAccessibilityHelper()

        // Wraps the inflater in a theme chosen by period, so styled attributes in the layout
        // resolve dark for the current period and light otherwise.
        val localInflater = ContextThemeWrapper(inflater.context, if (isCurrentPeriod) R.style.AppTheme_Dark else R.style.AppTheme).getLayoutInflater()
        val view = localInflater.inflate(R.layout.controller_basic_usage_breakdown, container, false)
        // Two loading containers exist in the layout; only the one matching the period is bound
        // and toggled.
        loadingView = view.findView(if (isCurrentPeriod) R.id.basic_usage_breakdown_progress_container_light else R.id.basic_usage_breakdown_progress_container)
        errorView = view.findView(R.id.basic_usage_breakdown_error)
        lineChart = view.findView(R.id.joint_line_chart)
        meterReadContainer = view.findView(R.id.meter_read_container)
        enterMeterReadButton = view.findView(R.id.meter_read_enter_button)
        meterReadSubmittedMessage = view.findView(R.id.submitted_meter_read_message)
        viewDivider = view.findView(R.id.basic_usage_breakdown_divider)
        enterMeterReadButtonMessage = view.findView(R.id.meter_read_enter_button_message)
        parentLayout = view.findView(R.id.basic_usage_breakdown_layout)
        successLayout = view.findView(R.id.basic_usage_breakdown_success_screen)
        startBillPeriodDate = view.findView(R.id.bill_period_progress_start_date)
        startBillPeriodMonth = view.findView(R.id.bill_period_progress_start_month)
        endBillPeriodDate = view.findView(R.id.bill_period_progress_end_date)
        endBillPeriodMonth = view.findView(R.id.bill_period_progress_end_month)
        billPeriodProgress = view.findView(R.id.bill_period_progress_filled_vertical_bar)
        billPeriodProgressBackground = view.findView(R.id.bill_period_progress_empty_vertical_bar)
        breakdownPointValueContainer = view.findView(R.id.breakdown_point_value_container)
        breakdownPointValueTitle = view.findView(R.id.breakdown_point_value_title)
        breakdownPointPrimaryValue = view.findView(R.id.breakdown_point_primary_value)
        breakdownPointSecondaryValue = view.findView(R.id.breakdown_point_secondary_value)
        breakdownPointSubDescription = view.findView(R.id.breakdown_point_sub_description)
        toolbar = view.findView(R.id.basic_usage_breakdown_toolbar)
        chipGroup = view.findView(R.id.basic_usage_breakdown_chip_group)
        chipQuantity = view.findView(R.id.basic_usage_quantity_chip)
        graphContainerScrollview = view.findView(R.id.basic_usage_success_container_scrollview)
        accessibilityEntryPoint = view.findView(R.id.accessibility_entry_point)

        // Gas always uses yellow for the secondary value, while other resources use a lighter blue
        // on the dark current-period background and a darker blue on the light one.
        breakdownPointSecondaryValue.setTextColor(
                view.context.getColor(
                        when (contract.resourceType) {
                            ResourceType.Gas -> R.color.sun_yellow_2
                            else -> if (isCurrentPeriod) R.color.sky_blue else R.color.ocean_blue
                        }
                )
        )

        if (isCurrentPeriod) {
            toolbar.setBackgroundColor(toolbar.context.getColor(R.color.ocean_blue))
            toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_arrow_back_white_24dp)
            toolbar.setTitleTextColor(toolbar.context.getColor(R.color.white))
        }
        else {
            toolbar.setBackgroundColor(toolbar.context.getColor(R.color.white))
            toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_arrow_back_black_24dp)
            toolbar.setTitleTextColor(toolbar.context.getColor(R.color.black))
        }

        toolbar.setAsAccessibilityHeading()

        // Assumes every child of the chip group is a Chip; any other child would fail the cast.
        chipGroup.children.map { it as Chip }.forEach { chip ->
            chip.setChipStrokeColorResource(if (isCurrentPeriod) R.color.white else R.color.ocean_blue)
            chip.setTextColor(
                    ContextCompat.getColorStateList(
                            view.context,
                            if (isCurrentPeriod) R.color.usage_current_chip_text else R.color.usage_past_chip_text
                    )
            )
            chip.setChipBackgroundColorResource(if (isCurrentPeriod) R.color.usage_current_chip else R.color.usage_past_chip)
        }

        parentLayout.setBackgroundColor(if (isCurrentPeriod) view.context.getColor(R.color.ocean_blue) else view.context.getColor(R.color.white))

        // INVISIBLE rather than GONE keeps the card's space in the layout until a point is
        // selected.
        breakdownPointValueContainer.visibility = View.INVISIBLE

        // driving changes to breakdown point detail view
        lineChart.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            // When a screen reader moves focus onto a chart child, the matching point is selected
            // as if tapped, so the detail card follows focus.
            override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
                if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    accessibilityViews?.let {
                        // The index works because the overlays were built from the chart points in
                        // the same order by mapIndexed.
                        val pointIndex = it.indexOf(child)
                        presenter.onPointTapped(pointIndex, child.y)
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event)
            }
        })

        return view
    }

    /**
     * Moves screen-reader focus to the last overlay, which corresponds to the last chart point;
     * does nothing without a view, overlays or an active screen reader.
     */
    override fun announceInitialReadingForAccessibility() {
        view?.let {
            accessibilityViews?.let { views ->
                if (it.context.isScreenReaderOn()) {
                    accessibilityHelper.requestFocus(views[views.size - 1])
                }
            }
        }
    }

    /**
     * Builds one spoken summary from the state and places it on the entry-point view, so focusing
     * that view reads it out.
     */
    override fun announceTitleForAccessibility(isNoDataState: Boolean,
                                               billPeriod: UsageBreakdown.Basic.BillPeriod,
                                               isCurrentPeriod: Boolean,
                                               numberOfReadings: Int,
                                               costSoFar: UsageBreakdown.Basic.Reading?,
                                               billProjection: UsageBreakdown.Basic.Reading.Consumption?,
                                               quantityValue: String) {
        view?.let {
            if (it.context.isScreenReaderOn()) {
                val text = with(it.context) {
                    // No-data takes priority over the period check, so an empty current period
                    // gets the no-data text.
                    when {
                        isNoDataState -> getString(R.string.basic_usage_breakdown_accessibility_title_no_data)
                        isCurrentPeriod -> getString(
                                R.string.basic_usage_breakdown_accessibility_title_current_period,
                                dateAccessibilityFormatter.format(billPeriod.startDate),
                                dateAccessibilityFormatter.format(billPeriod.endDate),
                                decimalFormatter.format(billProjection?.cost),
                                decimalFormatter.format(billProjection?.quantity),
                                quantityValue,
                                when (costSoFar?.consumption?.type) {
                                    // The reading type adds an estimate or updated phrase; any
                                    // other type, or a missing reading, adds an empty string to
                                    // the format arguments.
                                    UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.ESTIMATE -> getString(R.string.basic_usage_breakdown_point_description_estimate)
                                    UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.SSMR -> getString(R.string.basic_usage_breakdown_point_description_updated)
                                    else -> ""
                                },
                                dayFormatter.format(costSoFar?.date),
                                monthFormatter.format(costSoFar?.date),
                                decimalFormatter.format(costSoFar?.consumption?.cost),
                                decimalFormatter.format(costSoFar?.consumption?.quantity),
                                quantityValue,
                                numberOfReadings
                        )
                        else -> getString(
                                R.string.basic_usage_breakdown_accessibility_title_past_period,
                                dateAccessibilityFormatter.format(billPeriod.startDate),
                                dateAccessibilityFormatter.format(billPeriod.endDate),
                                numberOfReadings
                        )
                    }
                }
                // The text is set as a content description, not shown, since the entry point
                // exists only to be focused.
                accessibilityEntryPoint.contentDescription = text
                accessibilityHelper.requestFocus(accessibilityEntryPoint)
            }
        }
    }

    /**
     * Shows the prompt and the button and hides the submitted message;
     * displayMeterReadSubmittedMessage is the reverse state.
     */
    override fun displayMeterReadEntry() {
        meterReadContainer.visibility = View.VISIBLE
        viewDivider.visibility = View.VISIBLE
        enterMeterReadButtonMessage.visibility = View.VISIBLE
        enterMeterReadButton.visibility = View.VISIBLE
        meterReadSubmittedMessage.visibility = View.GONE
        // The click listener is set on each call, replacing any earlier one.
        enterMeterReadButton.setOnClickListener {
            presenter.onEnterMeterRead()
        }
    }

    override fun displayMeterReadSubmittedMessage() {
        meterReadContainer.visibility = View.VISIBLE
        viewDivider.visibility = View.VISIBLE
        meterReadSubmittedMessage.visibility = View.VISIBLE
        enterMeterReadButtonMessage.visibility = View.GONE
        enterMeterReadButton.visibility = View.GONE
    }

    /**
     * INVISIBLE keeps the card's layout space, matching its initial state in onCreateView.
     */
    override fun hideBreakdownPointDetails() {
        breakdownPointValueContainer.visibility = View.INVISIBLE
    }

    override fun hideMeterReadEntry() {
        meterReadContainer.visibility = View.GONE
        // The divider keeps its space while the container collapses.
        viewDivider.visibility = View.INVISIBLE
    }

    /**
     * Lays out the chart from the data, rebuilds the accessibility overlays, animates the progress
     * bar, picks a default point and syncs the chips; it may run again, so each part first clears
     * what the last call added.
     */
    override fun initialiseUsageBreakdown(usageBreakdown: UsageBreakdown.Basic, resourceType: ResourceType, measurementUnit: PreferredMeasurementUnit, quantityValue: String, animateProgress: Boolean) {
        val isCurrentPeriod = args.getBoolean(CURRENT_PERIOD_KEY)
        // Resets the scroll position so a reload starts at the top.
        graphContainerScrollview.fullScroll(View.FOCUS_UP)
        loadingView.visibility = View.GONE
        successLayout.visibility = View.VISIBLE
        view?.let {
            // Reads the chart's current size, so the chart must already be laid out for the points
            // to be placed correctly.
            val graphHeight = lineChart.height.toFloat()
            val graphWidth = lineChart.width.toFloat()
            // Usable width for points; a 1000 px chart with 48 px end padding gives 952.
            val spaceOnRight = graphWidth - lineChart.paddingEnd
            val points = HistoricalMeterReadLineChartMapper.map(graphHeight, spaceOnRight, it.context, usageBreakdown, isCurrentPeriod, resourceType, measurementUnit)

            val accessibilityTexts = HistoricalMeterReadLineChartAccessibilityMapper.map(it.context, usageBreakdown, isCurrentPeriod, measurementUnit)

            // clear existing views
            accessibilityViews?.apply {
                // Removes the previous overlays so repeated calls do not stack duplicates on the
                // chart.
                forEach { lineChart.removeView(it) }
            }

            // Each 10x10 px overlay sits at its point and takes the text at the same index, so the
            // text list must be at least as long as the point list.
            accessibilityViews = points.mapIndexed { index, pt ->
                View(it.context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(10, 10)
                    x = pt.x
                    y = pt.y
                    contentDescription = accessibilityTexts[index]
                }
            }

            // add views such that first point is on top
            accessibilityViews?.reversed()?.let { views ->
                views.forEach { lineChart.addView(it) }
            }

            // The same params object is mutated and reassigned on each frame.
            val progressLayoutParams = billPeriodProgress.layoutParams
            val progressAnimator = when (isCurrentPeriod) {
                // Current-period fill target is the height of the second-to-last chart point
                // measured from the chart bottom, since chart y grows downward. Example: chart
                // height 400 and point y 150 give a fill of 250 px. With fewer than two
                // points, as for a period with no readings, the fill stays empty.
                true -> ValueAnimator.ofInt(0, points.getOrNull(points.size - 2)?.let { lineChart.height - it.y }?.toInt() ?: 0)
                // A past period is over, so its bar fills the whole background height.
                false -> ValueAnimator.ofInt(0, billPeriodProgressBackground.height)
            }.apply {
                // A zero duration makes the bar jump straight to its final height when a screen
                // reader is on or animation is not requested.
                duration = if (!it.context.isScreenReaderOn() && animateProgress) ANIMATION_DURATION else 0
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    // Reassigning layoutParams triggers a new layout so the height change shows.
                    progressLayoutParams.height = it.animatedValue as Int
                    billPeriodProgress.layoutParams = progressLayoutParams
                }
            }

            AnimatorSet().apply {
                playSequentially(progressAnimator)
                start()
            }

            // The height is recorded while graphHeightPreviouslyAdjusted is false.
            if (!graphHeightPreviouslyAdjusted) {
                adjustedGraphHeight = lineChart.height.toFloat()
            }

            // The third argument is true only when no screen reader is on; the trailing callback
            // selects a default point once data is set.
            lineChart.setData(points, this, !it.context.isScreenReaderOn()) {
                when {
                    // Without a screen reader, the current period opens on the second-to-last
                    // point, otherwise the last; with five points that is index 3 or 4.
                    isCurrentPeriod && view?.context?.isScreenReaderOn() != true -> presenter.onPointTapped(points.size - 2, points[points.size - 2].y)
                    else -> presenter.onPointTapped(points.size - 1, points[points.size - 1].y)
                }
            }
        }

        // A no-op listener is installed first so the programmatic check below does not report a
        // unit change to the presenter.
        chipGroup.setOnCheckedChangeListener { _, _ -> }
        chipGroup.check(when (measurementUnit) {
            PreferredMeasurementUnit.AMOUNT -> R.id.basic_usage_amount_chip
            PreferredMeasurementUnit.QUANTITY -> R.id.basic_usage_quantity_chip
        })
        chipQuantity.text = quantityValue
        // Only real changes are forwarded; re-selecting the same chip or a cleared group, reported
        // as -1, is ignored.
        chipGroup.setOnCheckedChangeListener { _, checkedId ->
            if ((selectedChipId == null || checkedId != selectedChipId) && checkedId != -1) {
                selectedChipId = checkedId
                when (checkedId) {
                    R.id.basic_usage_amount_chip -> presenter.onPreferredMeasurementUnitSelected(PreferredMeasurementUnit.AMOUNT)
                    R.id.basic_usage_quantity_chip -> presenter.onPreferredMeasurementUnitSelected(PreferredMeasurementUnit.QUANTITY)
                }
            }
        }

    }

    override fun navigateToMeterRead(cide: String?) {
        // Pushes the meter-read screen on the root router with this controller as listener, so a
        // submission returns through onMeterReadSubmitted.
        rootRouter().navigateToController(MeterReadController(contract.id, cide, meterReadCompletionListener = this))
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
        // The back arrow pops this controller only when the root router has something on its
        // backstack; otherwise it keeps whatever listener it had.
        if (rootRouter().backstackSize >= 1) {
            toolbar.setNavigationOnClickListener {
                router.popController(this)
            }
        }

        with(view.context) {
            // When getAccessibility() is true, the prompt and the button are stacked vertically
            // and centred with an 8 px gap, replacing the layout's own constraints.
            if (getAccessibility()) {
                ConstraintSet().apply {
                    // Cloning first keeps the container's other constraints; only the two views'
                    // edges are replaced.
                    clone(meterReadContainer)
                    connect(enterMeterReadButtonMessage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(enterMeterReadButtonMessage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(enterMeterReadButtonMessage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(enterMeterReadButtonMessage.id, ConstraintSet.BOTTOM, enterMeterReadButton.id, ConstraintSet.TOP, 8)
                    connect(enterMeterReadButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(enterMeterReadButton.id, ConstraintSet.TOP, enterMeterReadButtonMessage.id, ConstraintSet.BOTTOM, 8)
                    connect(enterMeterReadButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(enterMeterReadButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                }.applyTo(meterReadContainer)
            }
        }
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
        // A no-op listener stops a tap after detach from popping a controller that is no longer
        // shown.
        toolbar.setNavigationOnClickListener { }
    }

    override fun onMeterReadSubmitted() {
        // Called by the meter-read flow after submission; the presenter decides what the screen
        // shows next.
        presenter.meterReadSuccessfullySubmitted()
    }

    override fun onPointTapped(index: Int, yCoordinate: Float) {
        presenter.onPointTapped(index, yCoordinate)
    }

    override fun setHistoricalBillProgress(resourceType: ResourceType) {
        // Requires the view to exist, since the non-null assertion throws otherwise.
        with(view!!.context) {
            billPeriodProgress.background =
                    when (resourceType) {
                        // Gas gets its own bar fill; every other resource uses the electricity
                        // fill.
                        ResourceType.Gas -> ContextCompat.getDrawable(this, R.drawable.basic_usage_graph_filled_vertical_bar_gas)
                        else -> ContextCompat.getDrawable(this, R.drawable.basic_usage_graph_filled_vertical_bar_electricity)
                    }

            // Black text suits the light past-period background.
            breakdownPointValueTitle.setTextColor(getColor(R.color.black))
            breakdownPointPrimaryValue.setTextColor(getColor(R.color.black))
            startBillPeriodDate.setTextColor(getColor(R.color.black))
            startBillPeriodMonth.setTextColor(getColor(R.color.black))
            endBillPeriodDate.setTextColor(getColor(R.color.black))
            endBillPeriodMonth.setTextColor(getColor(R.color.black))
        }
    }

    /**
     * Also hides the loading view, so the period labels can appear before the chart data arrives.
     */
    override fun showBillPeriodProgress(billPeriod: UsageBreakdown.Basic.BillPeriod) {
        loadingView.visibility = View.GONE
        // Each end shows the day and the abbreviated month separately, e.g. "5" and "Mar".
        startBillPeriodDate.text = billPeriod.startDate.format(dayFormatter)
        startBillPeriodMonth.text = billPeriod.startDate.format(axisMonthFormatter)
        endBillPeriodDate.text = billPeriod.endDate.format(dayFormatter)
        endBillPeriodMonth.text = billPeriod.endDate.format(axisMonthFormatter)
    }

    /**
     * Text is filled from the mapper only while a view exists, but the card is moved and shown in
     * every case.
     */
    override fun showBreakdownPointDetails(yCoordinate: Float, reading: UsageBreakdown.Basic.Reading, currentReading: Boolean, measurementUnit: PreferredMeasurementUnit, quantityValue: String, currentPeriod: Boolean, isNoDataState: Boolean, isFirstPoint: Boolean) {
        view?.let {
            val model = BasicUsageBreakdownPointDetailsMapper.map(
                    it.context,
                    reading,
                    currentReading,
                    measurementUnit,
                    quantityValue,
                    currentPeriod,
                    isNoDataState,
                    isFirstPoint)

            breakdownPointValueTitle.text = model.title
            breakdownPointSubDescription.text = model.description
            breakdownPointPrimaryValue.text = model.primaryValue
            breakdownPointSecondaryValue.text = model.secondaryValue
        }

        // The card follows the selected point vertically, using the y value passed in from a tap
        // or focus.
        breakdownPointValueContainer.y = yCoordinate
        breakdownPointValueContainer.visibility = View.VISIBLE
    }

    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        val isCurrentPeriod = args.getBoolean(CURRENT_PERIOD_KEY)
        // The current period gets dark colours and button style; null leaves the error view's
        // defaults for past periods. Retry goes back to the presenter.
        errorView.showError(
                cause = cause,
                backgroundColor = if (isCurrentPeriod) R.color.ocean_blue else null,
                titleTextColor = if (isCurrentPeriod) R.color.white else null,
                bodyTextColor = if (isCurrentPeriod) R.color.white else null,
                primaryButtonStyle = if (isCurrentPeriod) R.style.Button_Primary_Dark else null) {
            presenter.onRetry()
        }
    }

    override fun showLoading() {
        // showWithFocus is used so the loading state can take focus, and any earlier error is
        // hidden.
        loadingView.showWithFocus()
        errorView.visibility = View.GONE
    }

    /**
     * Redraws the chart for new data or a new unit without rebuilding the overlays, progress bar
     * or chips from initialiseUsageBreakdown.
     */
    override fun updateUsageBreakdown(usageBreakdown: UsageBreakdown.Basic, resourceType: ResourceType, measurementUnit: PreferredMeasurementUnit, quantityValue: String) {
        view?.let {
            val graphWidth = lineChart.width.toFloat()
            val spaceOnRight = graphWidth - lineChart.paddingEnd
            // Uses the stored height rather than reading the chart again, passes false as the
            // third argument and gives no default-point callback.
            lineChart.setData(HistoricalMeterReadLineChartMapper.map(adjustedGraphHeight, spaceOnRight, it.context, usageBreakdown, args.getBoolean(CURRENT_PERIOD_KEY), resourceType, measurementUnit), this, false)
            // Invalidating the scroll view makes it redraw with the new chart data.
            graphContainerScrollview.invalidate()
        }
    }
}
