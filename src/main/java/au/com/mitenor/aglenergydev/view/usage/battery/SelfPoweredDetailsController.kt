/*
 * Shows a self-powered energy breakdown for one energy contract: a donut graph with solar, battery
 * and grid shares, a rolling chart for the chosen period, a period spinner and a last-updated
 * time. The controller is the passive view half of a presenter pair. It builds the presenter in
 * onCreateView and hands itself over in onAttach, and the presenter then calls back through the
 * display, show and hide methods. Spinner picks and graph scrubbing go back to the presenter,
 * which answers with new values or timestamp labels. Scrubbing descriptions get their prefix and
 * suffix from the last displayed details, so until displaySelfPoweredDetails has run those parts
 * are empty.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.WeeklySelfPoweredRollingGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.BillPeriodSelfPoweredRollingGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.MonthlySelfPoweredRollingGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.SelfPoweredStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.YearlySelfPoweredRollingGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.donut.SelfPoweredDonutGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.DailySelfPoweredDetailsGraph
import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getAccessibility
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.showWithFocus

import com.bluelinelabs.conductor.Controller

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

import java.util.Locale

import kotlin.math.roundToInt

/**
 * Implements both graph scrubbing listener interfaces, so the rolling graphs can report scrub
 * positions back here. Because the view is retained across detach, the lateinit views below stay
 * valid from onCreateView until the view is destroyed.
 */
class SelfPoweredDetailsController(args: Bundle? = null) : Controller(args), SelfPoweredDetailsContract.View,
    DailySelfPoweredDetailsGraph.ScrubbingListeners, SelfPoweredStackedBarGraph.ScrubbingListeners {

    /**
     * Keys for the argument bundle: the secondary constructor writes them, and init and
     * onCreateView read them back.
     */
    private companion object {
        /**
         * Raw pixel offset added when positioning the scrubbing label in
         * setScrubbingItemLocations; it is not converted from dp.
         */
        const val PADDING_OFFSET = 7
        const val CONTRACT_KEY = "contract"
        const val CIDE_KEY = "cide"
    }

    /**
     * Read from the arguments in init, so it is set as soon as the controller exists and can be
     * handed to the presenter factory.
     */
    private val contract: EnergyContract
    /**
     * Created in onCreateView, so any use before the first view is created would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SelfPoweredDetailsContract.Presenter
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var loadingView: View
    private lateinit var closeButton: AppCompatImageButton

    // SelfPoweredDetailsGraph
    private lateinit var selfPoweredDetailsSuccessScreen: ConstraintLayout
    private lateinit var selfPoweredPercentage: TextView
    /**
     * Donut graph; besides drawing the overview, its x and width serve as the right-hand limit for
     * the scrubbing label.
     */
    private lateinit var selfPoweredDetailsGraph: SelfPoweredDonutGraph

    /**
     * Holds the three value rows and gets the same combined content description as the donut.
     */
    private lateinit var selfPoweredValuesContainer: ConstraintLayout

    private lateinit var solarTitle: TextView
    private lateinit var solarAmount: TextView
    private lateinit var solarPercentage: TextView
    private lateinit var batteryTitle: TextView
    private lateinit var batteryAmount: TextView
    private lateinit var batteryPercentage: TextView
    private lateinit var gridTitle: TextView
    private lateinit var gridAmount: TextView
    private lateinit var gridPercentage: TextView

    // Rolling Chart
    private lateinit var topGraphAxis: View
    private lateinit var middleGraphAxis: View
    private lateinit var bottomGraphAxis: View
    private lateinit var selfPoweredRollingGraphContainer: FrameLayout
    private lateinit var dailySelfPoweredDetailsRollingDailyGraph: DailySelfPoweredDetailsGraph
    private lateinit var selfPoweredDetailsRollingWeeklyGraph: WeeklySelfPoweredRollingGraph
    private lateinit var selfPoweredDetailsRollingYearlyGraph: YearlySelfPoweredRollingGraph
    private lateinit var selfPoweredDetailsRollingMonthlyGraph: MonthlySelfPoweredRollingGraph
    private lateinit var selfPoweredDetailsRollingBillPeriodContainer: HorizontalScrollView
    private lateinit var selfPoweredDetailsRollingBillPeriodGraph: BillPeriodSelfPoweredRollingGraph
    private lateinit var scrubbingTimeLine: View
    private lateinit var scrubbingTimeValue: TextView

    private lateinit var periodPickerContainer: LinearLayout
    private lateinit var periodPicker: Spinner
    private lateinit var lastUpdatedTimestamp: TextView

    /**
     * Kept in step with currentlySelectedPosition by the spinner listener; it starts at
     * TODAY_SO_FAR, which matches position 0.
     */
    private var currentlySelectedPeriod: BatteryEnergyUsagePeriod
    /**
     * Spinner index of the last accepted period. Starting at 0 means an initial selection of
     * position 0 returns early, and setSelection after a cancel lands back on this index and
     * returns early as well.
     */
    private var currentlySelectedPosition: Int = 0

    /**
     * Spoken before and after each scrubbing label; both start empty and are rebuilt by
     * prepareScrubbingAccessibilityPrefixAndSuffix each time details are displayed.
     */
    private var scrubbingAccessibilityPrefix: String
    private var scrubbingAccessibilitySuffix: String
    private lateinit var accessibilityHelper: AccessibilityHelper

    /**
     * Packs the contract and the optional cide into the argument bundle; a null cide is stored as
     * a null string and later passed to the presenter unchanged.
     */
    constructor(contract: EnergyContract, cide: String? = null) : this(
        Bundle().apply {
            putParcelable(CONTRACT_KEY, contract)
            putString(CIDE_KEY, cide)
        }
    )

    init {
        // Throws IllegalArgumentException when the controller is rebuilt from a bundle without a
        // contract; the !! below only covers a stored null.
        require(args != null && args.containsKey(CONTRACT_KEY)) { "Must pass in a contract ID" }
        contract = args.getParcelable<EnergyContract>(CONTRACT_KEY)!!
        // RETAIN_DETACH keeps the inflated view while the controller is detached, so onCreateView
        // is not repeated on each attach and the views keep their state.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
        currentlySelectedPeriod = BatteryEnergyUsagePeriod.TODAY_SO_FAR
        scrubbingAccessibilityPrefix = ""
        scrubbingAccessibilitySuffix = ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // A presenter is built for each view creation from the contract and the cide argument; the
        // instance injector supplies it.
        presenter = getInstanceInjector().provideSelfPoweredDetailsPresenter(
            contract,
            args.getString(CIDE_KEY)
        )
        accessibilityHelper = getSingletonInjector().provideAccessibilityHelper()
        // attachToRoot is false because Conductor adds the returned view to the container itself.
        val root = inflater.inflate(
            R.layout.controller_self_powered_details,
            container,
            false
        )

        // Every lookup runs against the freshly inflated root, so all lateinit views are set
        // before onAttach or any presenter callback uses them.
        errorView = root.findView(R.id.self_powered_details_error)
        loadingView = root.findView(R.id.self_powered_details_progress)
        closeButton = root.findView(R.id.self_powered_details_close_button)
        selfPoweredDetailsSuccessScreen = root.findView(R.id.self_powered_details_success_screen)
        selfPoweredPercentage = root.findView(R.id.self_powered_details_graph_percentage)
        selfPoweredDetailsGraph = root.findView(R.id.self_powered_details_graph)
        selfPoweredValuesContainer = root.findView(R.id.self_powered_details_values_container)
        solarTitle = root.findView(R.id.self_powered_solar_title)
        solarAmount = root.findView(R.id.self_powered_solar_amount)
        solarPercentage = root.findView(R.id.self_powered_solar_percentage)
        batteryTitle = root.findView(R.id.self_powered_battery_title)
        batteryAmount = root.findView(R.id.self_powered_battery_amount)
        batteryPercentage = root.findView(R.id.self_powered_battery_percentage)
        gridTitle = root.findView(R.id.self_powered_grid_title)
        gridAmount = root.findView(R.id.self_powered_grid_amount)
        gridPercentage = root.findView(R.id.self_powered_grid_percentage)
        topGraphAxis = root.findView(R.id.self_powered_details_top_graph_axis)
        middleGraphAxis = root.findView(R.id.self_powered_details_50_percent_axis)
        bottomGraphAxis = root.findView(R.id.self_powered_details_bottom_graph_axis)
        selfPoweredRollingGraphContainer = root.findView(R.id.self_powered_details_rolling_graph_container)
        dailySelfPoweredDetailsRollingDailyGraph = root.findView(R.id.self_powered_details_rolling_daily_graph)
        selfPoweredDetailsRollingWeeklyGraph = root.findView(R.id.self_powered_details_weekly_rolling_graph)
        selfPoweredDetailsRollingYearlyGraph = root.findView(R.id.self_powered_details_yearly_rolling_graph)
        selfPoweredDetailsRollingMonthlyGraph = root.findView(R.id.self_powered_details_monthly_rolling_graph)
        selfPoweredDetailsRollingBillPeriodContainer =
            root.findView(R.id.self_powered_details_bill_period_rolling_graph_container)
        selfPoweredDetailsRollingBillPeriodGraph =
            root.findView(R.id.self_powered_details_bill_period_rolling_graph)
        scrubbingTimeLine = root.findView(R.id.self_powered_details_scrubbing_line)
        scrubbingTimeValue = root.findView(
            R.id.self_powered_details_scrubbing_time_value
        )

        periodPicker = root.findView(R.id.self_powered_details_period_selector)
        periodPickerContainer = root.findView(R.id.self_powered_details_period_selector_container)
        lastUpdatedTimestamp = root.findView(R.id.self_powered_last_updated)

        // Forwards taps on the whole row to the spinner, so its drop-down opens even when the tap
        // misses the spinner itself.
        periodPickerContainer.setOnClickListener {
            periodPicker.performClick()
        }

        // Entries come from usage_battery_time_selection. Their order must match the
        // position-to-period mapping in onItemSelected, and the cancel entry must stay last.
        val spinnerAdapter = ArrayAdapter.createFromResource(
            root.context,
            R.array.usage_battery_time_selection, R.layout.spinner_battery_usage
        )
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_battery_usage_drop_down_list)
        periodPicker.adapter = spinnerAdapter
        // Selection changes made through setSelection arrive here too, not only user picks.
        periodPicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Re-selecting the current period does nothing.
                if (position == currentlySelectedPosition) {
                    return
                }

                // The array is read again to find the cancel index. If resources are unavailable,
                // the selection is dropped without telling the presenter.
                val periodArray = root.resources?.getStringArray(R.array.usage_battery_time_selection)
                    ?: return
                // The last entry cancels the selection.
                if (position == periodArray.size - 1) {
                    // Restores the previous index; the callback this causes hits the early return
                    // above because its position equals currentlySelectedPosition.
                    periodPicker.setSelection(currentlySelectedPosition)
                    presenter.periodSelectionCancelled()
                } else {
                    // Positions 1 to 8 map to fixed periods, and any other position, including 0,
                    // falls back to TODAY_SO_FAR. For example, picking position 3 stores 3 and
                    // LAST_WEEK and asks the presenter for last week's data.
                    val selectedPeriod = when (position) {
                        1 -> BatteryEnergyUsagePeriod.YESTERDAY
                        2 -> BatteryEnergyUsagePeriod.THIS_WEEK
                        3 -> BatteryEnergyUsagePeriod.LAST_WEEK
                        4 -> BatteryEnergyUsagePeriod.THIS_MONTH
                        5 -> BatteryEnergyUsagePeriod.LAST_MONTH
                        6 -> BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD
                        7 -> BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD
                        8 -> BatteryEnergyUsagePeriod.THIS_YEAR
                        else -> BatteryEnergyUsagePeriod.TODAY_SO_FAR
                    }
                    // Both fields are updated before the presenter is told, so later picks are
                    // compared against the new position.
                    currentlySelectedPosition = position
                    currentlySelectedPeriod = selectedPeriod
                    presenter.periodSelected(selectedPeriod)
                }
            }

            // Reported to the presenter the same way as the cancel entry, and
            // currentlySelectedPosition stays unchanged.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                presenter.periodSelectionCancelled()
            }
        }

        // Removes this controller from its router.
        closeButton.setOnClickListener {
            router.popCurrentController()
        }

        return root
    }

    /**
     * Runs on every attach, so the presenter gets the view back and the title styling is reapplied
     * to match the current getAccessibility() result. When it is true, the solar and battery
     * titles take their energy colours, all three titles lose their icons, and the donut gets 40dp
     * side margins. Otherwise the two titles turn white, all three regain their icons, and the
     * margins widen to 70dp. The grid title's text colour is not set in either branch.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)
        if (view.context.getAccessibility()) {
            solarTitle.setTextColor(resources!!.getColor(R.color.solar_energy_usage, null))
            solarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            batteryTitle.setTextColor(resources!!.getColor(R.color.battery_energy_usage, null))
            batteryTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            gridTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

            (selfPoweredDetailsGraph.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.setMargins(view.dpToPx(40), 0, view.dpToPx(40), 0)
                selfPoweredDetailsGraph.layoutParams = it
            }
        } else {
            solarTitle.setTextColor(resources!!.getColor(R.color.white, null))
            solarTitle.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(resources!!, R.drawable.ic_solar, null),
                null,
                null,
                null
            )
            batteryTitle.setTextColor(resources!!.getColor(R.color.white, null))
            batteryTitle.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(resources!!, R.drawable.ic_battery, null),
                null,
                null,
                null
            )

            gridTitle.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(resources!!, R.drawable.ic_grid, null),
                null,
                null,
                null
            )

            (selfPoweredDetailsGraph.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.setMargins(view.dpToPx(70), 0, view.dpToPx(70), 0)
                selfPoweredDetailsGraph.layoutParams = it
            }
        }
    }

    /**
     * Only releases the presenter's hold on this view; under RETAIN_DETACH the view itself stays
     * alive for the next attach.
     */
    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * Switches from loading or error to the success screen and fills the value rows. Visible texts
     * pass the raw Float percentages to the format resources, while the spoken summary rounds them
     * with roundToInt. So 72.6 is formatted for display but read as 73, and a NaN percentage would
     * throw. The rounded values and the solar and battery amounts also feed the scrubbing prefix
     * and suffix.
     */
    override fun displaySelfPoweredDetails(
        selfPoweredPercentage: Float,
        solarPercentage: Float,
        batteryPercentage: Float,
        gridPercentage: Float,
        solarAmount: String,
        batteryAmount: String,
        gridAmount: String
    ) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        selfPoweredDetailsSuccessScreen.visibility = View.VISIBLE

        this.selfPoweredPercentage.text = resources?.getString(R.string.self_powered_energy_percentage, selfPoweredPercentage)
        this.batteryAmount.text = resources?.getString(R.string.battery_property_usage_kilowatt_measurement_unit, batteryAmount)
        this.batteryPercentage.text = resources?.getString(R.string.self_powered_energy_percentage, batteryPercentage)
        this.gridAmount.text = resources?.getString(R.string.battery_property_usage_kilowatt_measurement_unit, gridAmount)
        this.gridPercentage.text = resources?.getString(R.string.self_powered_energy_percentage, gridPercentage)
        this.solarAmount.text = resources?.getString(R.string.battery_property_usage_kilowatt_measurement_unit, solarAmount)
        this.solarPercentage.text = resources?.getString(R.string.self_powered_energy_percentage, solarPercentage)


        // Unlike the ?. calls above, which skip a text when resources are null, these !! lookups
        // throw in that case.
        val selfPoweredSummary = resources!!.getString(
            R.string.accessibility_self_powered_summary,
            selfPoweredPercentage.roundToInt()
        )
        val solarConsumption = resources!!.getString(
            R.string.accessibility_self_powered_solar_consumption,
            solarPercentage.roundToInt(),
            solarAmount
        )
        val batteryConsumption = resources!!.getString(
            R.string.accessibility_self_powered_battery_consumption,
            batteryPercentage.roundToInt(),
            batteryAmount
        )
        val gridConsumption = resources!!.getString(
            R.string.accessibility_self_powered_grid_consumption,
            gridPercentage.roundToInt(),
            gridAmount
        )
        // The four sentences are joined with single spaces and set on both the donut and the
        // values container, so either one reads the full summary.
        val accessibleSelfPoweredSummary =
            "$selfPoweredSummary $solarConsumption $batteryConsumption $gridConsumption"

        selfPoweredDetailsGraph.contentDescription = accessibleSelfPoweredSummary
        selfPoweredValuesContainer.contentDescription = accessibleSelfPoweredSummary

        prepareScrubbingAccessibilityPrefixAndSuffix(
            selfPoweredPercentage.roundToInt(),
            solarPercentage.roundToInt(),
            batteryPercentage.roundToInt(),
            solarAmount,
            batteryAmount
        )

    }

    /**
     * Builds the text read around every scrubbing label. The prefix carries the overall percentage
     * as a string, and the suffix is the solar sentence followed directly by the battery sentence,
     * with no separator and no grid sentence. With 80, 50 and 30, for example, the prefix gets
     * "80" and the suffix holds the 50 percent solar sentence followed by the 30 percent battery
     * sentence.
     */
    private fun prepareScrubbingAccessibilityPrefixAndSuffix(
        selfPoweredPercentage: Int,
        solarPercentage: Int,
        batteryPercentage: Int,
        solarAmount: String,
        batteryAmount: String
    ) {
        scrubbingAccessibilityPrefix = resources!!.getString(
            R.string.accessibility_self_powered_graph_scrubbing_prefix,
            selfPoweredPercentage.toString()
        )

        val accessibleSolarUsage = resources!!.getString(
            R.string.accessibility_self_powered_solar_consumption,
            solarPercentage,
            solarAmount
        )
        val accessibleBatteryUsage = resources!!.getString(
            R.string.accessibility_self_powered_battery_consumption,
            batteryPercentage,
            batteryAmount
        )
        scrubbingAccessibilitySuffix = accessibleSolarUsage + accessibleBatteryUsage
    }

    /**
     * Passes the shares on in the order solar, grid, battery, which differs from this method's own
     * parameter order.
     */
    override fun displaySelfPoweredOverview(solarPercentage: Float, batteryPercentage: Float, gridPercentage: Float) {
        selfPoweredDetailsGraph.drawGraph(solarPercentage, gridPercentage, batteryPercentage)
    }

    /**
     * Picks a 24 or 12 hour pattern from the activity's setting and formats with Locale.ENGLISH,
     * so the marker is English. For 15:07 this gives "15:07" in 24 hour mode, or "3:07PM"
     * lowercased to "3:07pm" otherwise. The activity!! needs the controller to be attached to an
     * activity.
     */
    override fun displayLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime) {
        val pattern = if (activity!!.is24HourFormat()) {
            "HH:mm"
        } else {
            "h:mma"
        }
        val formatter = DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)
        this.lastUpdatedTimestamp.text = resources!!.getString(
            R.string.usage_battery_last_updated_recent,
            formatter.format(lastUpdatedTimestamp).lowercase(Locale.ENGLISH)
        )
        this.lastUpdatedTimestamp.visibility = View.VISIBLE
    }

    /**
     * Only hides the label; the next displayLastUpdatedTimestamp shows it again.
     */
    override fun hideLastUpdatedTimestamp() {
        lastUpdatedTimestamp.visibility = View.GONE
    }

    /**
     * Shows the single rolling graph that matches the period and hands it the readings in a posted
     * block, after the next layout. The other graphs are set INVISIBLE rather than GONE, so they
     * keep their layout space. DAY, TODAY_SO_FAR and YESTERDAY share the daily line graph. The
     * month and billing graphs also receive the start and end dates, and every graph except the
     * daily one receives the container's x and width.
     */
    override fun displaySelfPoweredRollingChart(
        maxReadings: Int,
        readings: List<SelfPoweredDetails.Reading>,
        period: BatteryEnergyUsagePeriod,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {
        when (period) {
            BatteryEnergyUsagePeriod.DAY, BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY -> {
                selfPoweredDetailsRollingWeeklyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingYearlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingMonthlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingBillPeriodContainer.visibility = View.INVISIBLE
                dailySelfPoweredDetailsRollingDailyGraph.visibility = View.VISIBLE
                // Posted like the other graphs: setData reads the graph's measured size, which is
                // zero until the success screen has been laid out.
                view?.post {
                    dailySelfPoweredDetailsRollingDailyGraph.setData(
                        readings,
                        maxReadings
                        , this
                    )
                }
            }
            BatteryEnergyUsagePeriod.THIS_MONTH,
            BatteryEnergyUsagePeriod.LAST_MONTH -> {
                dailySelfPoweredDetailsRollingDailyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingWeeklyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingYearlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingBillPeriodContainer.visibility = View.INVISIBLE
                selfPoweredDetailsRollingMonthlyGraph.visibility = View.VISIBLE
                // The container's x and width are read inside the posted block, so they reflect
                // its laid-out position and size rather than the zero width a view has before its
                // first layout.
                view?.post {
                    selfPoweredDetailsRollingMonthlyGraph.setData(
                        readings,
                        maxReadings,
                        this,
                        selfPoweredRollingGraphContainer.x,
                        graphStartDate,
                        graphEndDate,
                        selfPoweredRollingGraphContainer.width
                    )
                }
            }
            BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK -> {
                dailySelfPoweredDetailsRollingDailyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingYearlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingMonthlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingBillPeriodContainer.visibility = View.INVISIBLE
                selfPoweredDetailsRollingWeeklyGraph.visibility = View.VISIBLE
                view?.post {
                    selfPoweredDetailsRollingWeeklyGraph.setData(
                        readings,
                        maxReadings,
                        this,
                        selfPoweredRollingGraphContainer.x,
                        selfPoweredRollingGraphContainer.width
                    )
                }

            }
            BatteryEnergyUsagePeriod.THIS_YEAR -> {
                dailySelfPoweredDetailsRollingDailyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingWeeklyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingMonthlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingBillPeriodContainer.visibility = View.INVISIBLE
                selfPoweredDetailsRollingYearlyGraph.visibility = View.VISIBLE
                view?.post {
                    selfPoweredDetailsRollingYearlyGraph.setData(
                        readings,
                        maxReadings,
                        this,
                        selfPoweredRollingGraphContainer.x,
                        selfPoweredRollingGraphContainer.width
                    )
                }
            }
            // The billing graph sits inside a horizontal scroll view, so visibility is toggled on
            // the container while the graph itself is left alone.
            BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD,
            BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD -> {
                dailySelfPoweredDetailsRollingDailyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingWeeklyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingYearlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingMonthlyGraph.visibility = View.INVISIBLE
                selfPoweredDetailsRollingBillPeriodContainer.visibility = View.VISIBLE
                view?.post {
                    selfPoweredDetailsRollingBillPeriodGraph.setData(
                        readings,
                        maxReadings,
                        this,
                        selfPoweredRollingGraphContainer.x,
                        graphStartDate,
                        graphEndDate,
                        selfPoweredRollingGraphContainer.width
                    )
                }
            }
        }
        // Runs synchronously, so the margin change is made before any of the posted setData blocks
        // run.
        updateGraphConstraints(period)
    }

    /**
     * Hides the spinner and shows the error view; the success screen's visibility is left as it
     * was. Retry goes back to the presenter.
     */
    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.showError(cause, onRetry = { presenter.onRetry() })
    }

    /**
     * Only shows the loading view; the error and success views keep their visibility until a
     * display or error call changes it.
     */
    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * Single-reading scrub: the line and label are moved first, then the presenter works out the
     * values for that reading.
     */
    override fun onReadingScrubbed(
        readingScrubbed: SelfPoweredDetails.Reading,
        scrubbingLocationCoordinate: Float,
        scrubWidth: Float
    ) {
        setScrubbingItemLocations(scrubbingLocationCoordinate, scrubWidth)
        presenter.batteryNonDailyReadingPointSelected(readingScrubbed)
    }

    /**
     * Two-reading scrub: the pair is forwarded unchanged to the presenter's daily handler after
     * the line and label are moved.
     */
    override fun onReadingsScrubbed(
        readingsScrubbed: Pair<SelfPoweredDetails.Reading, SelfPoweredDetails.Reading>,
        scrubbingLocationCoordinate: Float,
        scrubWidth: Float
    ) {
        setScrubbingItemLocations(scrubbingLocationCoordinate, scrubWidth)
        presenter.batteryDailyReadingPointSelected(readingsScrubbed)
    }

    /**
     * Returns to the whole-period totals through the presenter and hides the scrub line and label
     * until the next scrub calls setScrubbingItemLocations.
     */
    override fun onScrubbingFinished() {
        presenter.totalSelfPoweredValuesSelected()
        scrubbingTimeLine.visibility = View.INVISIBLE
        scrubbingTimeValue.visibility = View.INVISIBLE
    }

    /**
     * Puts the scrub line at the touch x with the given width, then centres the label over the
     * line, plus the offset, or clamps it once the touch passes the donut graph's right edge. The
     * line width is truncated by toInt.
     */
    private fun setScrubbingItemLocations(
        scrubbingLocationCoordinate: Float,
        scrubWidth: Float
    ) {
        scrubbingTimeLine.x = scrubbingLocationCoordinate
        scrubbingTimeLine.layoutParams.width = scrubWidth.toInt()

        // With the donut spanning 0 to 300 and a 60 px label, a touch at 320 gives 300 - (30 - 7)
        // = 277. A touch at 100 with a 4 px line gives 100 - 30 + (2 + 7) = 79. The widths are
        // Ints divided by 2, so a 61 px label counts as 30.
        if (scrubbingLocationCoordinate > selfPoweredDetailsGraph.x + selfPoweredDetailsGraph.width) {
            scrubbingTimeValue.x =
                (selfPoweredDetailsGraph.x + selfPoweredDetailsGraph.width) - (scrubbingTimeValue.width / 2 - PADDING_OFFSET)
        } else {
            scrubbingTimeValue.x =
                (scrubbingLocationCoordinate - (scrubbingTimeValue.width / 2)) + ((scrubbingTimeLine.layoutParams.width / 2) + PADDING_OFFSET)
        }
        scrubbingTimeValue.visibility = View.VISIBLE
        scrubbingTimeLine.visibility = View.VISIBLE
    }

    /**
     * Builds the range label for a monthly point. For 1 March to 7 March it gives "1 MAR" and "7
     * MAR" when both ends carry the month, or "1" and "7 MAR" otherwise, each passed to
     * date_range. The spoken version is then wrapped in the prefix and suffix, and focus moves to
     * the label.
     */
    override fun displayScrubbingTimestampForMonthlyPoint(
        startingPointDateTime: ZonedDateTime,
        finishingPointDateTime: ZonedDateTime,
        displayMonthlyForBothTimestamps: Boolean
    ) {
        val usageMonthlyDateString: String?

        val formatter = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)
        val dayFormatter = DateTimeFormatter.ofPattern("d", Locale.ENGLISH)
        // Either both timestamps show the month, or only the finishing one does.
        usageMonthlyDateString = if (displayMonthlyForBothTimestamps) {
            val formattedStartDate = formatter.format(startingPointDateTime).uppercase(Locale.ENGLISH)
            val formattedEndDate = formatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH)
            resources?.getString(R.string.date_range, formattedStartDate, formattedEndDate)
        } else {
            val formattedStartDate = dayFormatter.format(startingPointDateTime).uppercase(Locale.ENGLISH)
            val formattedEndDate = formatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH)
            resources?.getString(R.string.date_range, formattedStartDate, formattedEndDate)
        }

        // The spoken start always uses the day only, whatever displayMonthlyForBothTimestamps
        // says, so the spoken range can differ from the visible text.
        val contentDescriptionDate = dayFormatter.format(startingPointDateTime).uppercase(Locale.ENGLISH)
        scrubbingTimeValue.text = usageMonthlyDateString
        val monthlyClarification =
            resources?.getString(
                R.string.accessible_date_range,
                contentDescriptionDate,
                formatter.format(finishingPointDateTime).uppercase(Locale.ENGLISH)
            )
        scrubbingTimeValue.contentDescription = scrubbingAccessibilityPrefix +
                resources!!.getString(
                    R.string.accessibility_self_powered_monthly_bill_period_daily_scrubbing,
                    monthlyClarification
                ) +
                scrubbingAccessibilitySuffix
        // Moves screen-reader focus to the label so the new description is read while scrubbing.
        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * Labels an hour range. In 24 hour mode both ends use "HH", giving for example "15" and "16".
     * In 12 hour mode the start uses "h" and the end "h a", giving "3" and "4 PM". The same two
     * strings feed the visible date_range text and the spoken accessible_date_range.
     */
    override fun displayScrubbingTimestampForDailyPoint(currentlyViewedDateTimes: Pair<ZonedDateTime, ZonedDateTime>) {
        val timeFormat = if (activity!!.is24HourFormat()) {
            "HH"
        } else {
            "h"
        }
        val timeFormatter = DateTimeFormatter.ofPattern(timeFormat, Locale.ENGLISH)
        val endFormatter = DateTimeFormatter.ofPattern(
            if (activity!!.is24HourFormat()) {
                "HH"
            } else {
                "h a"
            }, Locale.ENGLISH
        )
        scrubbingTimeValue.text = resources?.getString(
            R.string.date_range,
            timeFormatter.format(currentlyViewedDateTimes.first).uppercase(Locale.ENGLISH),
            endFormatter.format(currentlyViewedDateTimes.second).uppercase(Locale.ENGLISH)
        )

        val dailyScrubbingClarification =
            resources?.getString(
                R.string.accessible_date_range,
                timeFormatter.format(currentlyViewedDateTimes.first).uppercase(Locale.ENGLISH),
                endFormatter.format(currentlyViewedDateTimes.second).uppercase(Locale.ENGLISH)
            )
        scrubbingTimeValue.contentDescription =
            scrubbingAccessibilityPrefix +
                    resources!!.getString(
                        R.string.accessibility_self_powered_monthly_bill_period_daily_scrubbing,
                        dailyScrubbingClarification
                    ) +
                    scrubbingAccessibilitySuffix
        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * Weekly points show the day with the short standalone month name, uppercased. THIS_YEAR
     * points show the full month, such as "MARCH". The spoken text reuses the visible label.
     * Billing, daily and any other periods only blank the label; they neither update the
     * description nor request focus.
     */
    override fun displayScrubbingTimestampForWeeklyOrYearlyPoint(
        currentlyViewedDateTime: ZonedDateTime,
        currentPeriod: BatteryEnergyUsagePeriod
    ) {

        when (currentPeriod) {
            BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK -> {
                scrubbingTimeValue.text = DateTimeFormatter.ofPattern("d LLL", Locale.ENGLISH).format(
                    currentlyViewedDateTime
                ).uppercase(Locale.ENGLISH)
                scrubbingTimeValue.contentDescription = scrubbingAccessibilityPrefix +
                        resources!!.getString(
                            R.string.accessibility_self_powered_weekly_scrubbing,
                            scrubbingTimeValue.text
                        ) +
                        scrubbingAccessibilitySuffix
                accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
            }
            BatteryEnergyUsagePeriod.THIS_YEAR -> {
                scrubbingTimeValue.text = DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH).format(
                    currentlyViewedDateTime
                ).uppercase(Locale.ENGLISH)
                scrubbingTimeValue.contentDescription = scrubbingAccessibilityPrefix +
                        resources!!.getString(
                            R.string.accessibility_self_powered_yearly_scrubbing,
                            scrubbingTimeValue.text
                        ) +
                        scrubbingAccessibilitySuffix
                accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
            }
            BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD, BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD ->
                scrubbingTimeValue.text = ""
            BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY ->
                scrubbingTimeValue.text = ""
            else ->
                scrubbingTimeValue.text = ""
        }
    }

    /**
     * Swaps the end margin between the chart container and the three axis lines. For a billing
     * period the container's end margin is 0 and each axis gets 16dp; for every other period the
     * container gets 16dp and the axes 0. Moving from THIS_MONTH to LAST_BILLING_PERIOD, for
     * example, takes 16dp from the container and gives it to each axis.
     */
    private fun updateGraphConstraints(selectedPeriod: BatteryEnergyUsagePeriod) {
        (selfPoweredRollingGraphContainer.layoutParams as ViewGroup.MarginLayoutParams).also {
            it.setMarginEnd(
                if (selectedPeriod == BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD
                    || selectedPeriod == BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD
                ) {
                    0
                } else {
                    selfPoweredRollingGraphContainer.dpToPx( 16)
                }
            )
            // Assigning the params back makes the new margin take effect in the next layout.
            selfPoweredRollingGraphContainer.layoutParams = it
        }
        // Each axis view must have margin layout params, or the cast below throws
        // ClassCastException.
        val plainViewGroups = arrayOf(topGraphAxis, middleGraphAxis, bottomGraphAxis)
        for (viewGroup in plainViewGroups) {
            (viewGroup.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.setMarginEnd(
                    if (selectedPeriod == BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD
                        || selectedPeriod == BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD
                    ) {
                        viewGroup.dpToPx(16)
                    } else {
                        0
                    }
                )
                viewGroup.layoutParams = it
            }
        }
    }

}
