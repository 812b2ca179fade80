/*
 * Hosts the battery usage graph screen: it inflates one layout holding a graph for each period,
 * the home and solar breakdown bar graphs, a state-of-charge line graph, the vertical axis labels
 * and a scrubbing line with its time label. The init block finds every view once, and the public
 * methods then work on those references. The render methods hand readings and the container's
 * measured size to the chosen graph, write the axis labels and reset which children receive
 * redirected touches. A caller moves the scrub line with the set/onReadingScrubbed methods and
 * then updates its visible text and accessibility description with the display and handle methods.
 * updateLayout picks which period container is visible and adjusts the end margins to match.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.area

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.util.indexOfFirstOrNull
import au.com.mitenor.aglenergydev.view.battery.TouchEventRedirection
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayEnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.model.GranularEnergyUsageTextMapper
import au.com.mitenor.aglenergydev.view.usage.battery.model.GranularEnergyUsageTextMapper.appendEnergyUsageReadingAccessibilityText
import au.com.mitenor.aglenergydev.view.usage.battery.widget.GraphType
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.BillPeriodEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.GroupedBarEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.MonthlyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.WeeklyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped.YearlyEnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.BreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.HomeBreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.SolarBreakdownStackedBarGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph
import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getLayoutInflater
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.is24HourFormat

import java.util.Locale

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Each lateinit field below is assigned in the init block, through the find methods, before any
 * public method can run, so reading one never hits an unassigned property.
 */
class GranularEnergyUsageGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var dailyUsageGraph: DailyEnergyUsageGraph
    lateinit var weeklyUsageGraph: WeeklyEnergyUsageGraph

    lateinit var monthlyUsageGraph: MonthlyEnergyUsageGraph
    lateinit var yearlyUsageGraph: YearlyEnergyUsageGraph
    lateinit var billPeriodUsageGraph: BillPeriodEnergyUsageGraph

    /**
     * Stacked breakdown graphs used in place of the grouped bar graphs for non-daily periods when
     * a home or solar breakdown is requested; renderNonDailyBreakdownGraph receives one of them as
     * rawBreakdownGraph.
     */
    lateinit var nonDailyHomeBreakdownGraph: HomeBreakdownStackedBarGraph
    lateinit var nonDailySolarBreakdownGraph: SolarBreakdownStackedBarGraph
    /**
     * The five horizontal axis lines, top to bottom; updateLayout moves their end margin depending
     * on whether the period scrolls sideways.
     */
    lateinit var granularEnergyUsageTopGraphAxis: View
    lateinit var granularEnergyUsageCentreTopGraphAxis: View
    lateinit var granularEnergyUsageCentreGraphAxis: View

    lateinit var granularEnergyUsageCentreBottomGraphAxis: View
    lateinit var granularEnergyUsageBottomGraphAxis: View
    /**
     * Reference frame for every graph: its x, width and height, minus the axis height, are passed
     * to each graph's setData.
     */
    lateinit var granularUsageGraphContainer: FrameLayout
    /**
     * Receives touches and forwards them to its touchEventConsumers list, which the init block and
     * both render methods replace.
     */
    lateinit var dailyUsageGraphContainer: TouchEventRedirection

    lateinit var weeklyUsageGraphContainer: FrameLayout
    lateinit var monthlyUsageGraphContainer: FrameLayout
    /**
     * Yearly, bill period and both breakdown graphs sit in horizontal scroll views, while daily,
     * weekly and monthly sit in fixed containers.
     */
    lateinit var yearlyUsageGraphContainer: HorizontalScrollView
    lateinit var billPeriodGraphContainer: HorizontalScrollView
    lateinit var nonDailyHomeBreakdownContainer: HorizontalScrollView
    lateinit var nonDailySolarBreakdownContainer: HorizontalScrollView
    /**
     * Labels under the centre line: lowerBand sits next to the centre and upperBand at the graph
     * minimum.
     */
    lateinit var belowCentreAxisValues: GraphAxisBands
    /**
     * Labels over the centre line: lowerBand sits next to the centre and upperBand at the graph
     * maximum.
     */
    lateinit var aboveCentreAxisValues: GraphAxisBands
    lateinit var centreAxisValue: TextView
    lateinit var stateOfChargeDetailsGraph: StateOfChargeDetailsGraph
    /**
     * The three state-of-charge axis labels, in the order 100, 50 and 0 percent; they are shown
     * and hidden together with the graph.
     */
    lateinit var stateOfChargeGraphAxis: List<TextView>
    /**
     * Vertical marker drawn at the scrubbed reading; its x, width and colour are set by the scrub
     * and render methods.
     */
    lateinit var scrubbingTimeLine: View
    /**
     * Label above the scrub line; it holds the visible timestamp text and, for screen readers, the
     * full reading description.
     */
    lateinit var scrubbingTimeValue: TextView

    /**
     * Fetched from the singleton injector while the view is built, so the context must provide
     * that injector.
     */
    val accessibilityHelper: AccessibilityHelper =
        context.getSingletonInjector().provideAccessibilityHelper()

    /**
     * Inflating with attachToRoot true puts the layout's children directly under this view, which
     * must happen before any findView call below.
     */
    init {
        context.getLayoutInflater().inflate(R.layout.view_granular_usage_graph, this, true)
        findGraphViews()
        findAxisViews()
        findStateOfChargeGraphViews()
        findLayoutContainers()
        // The starting touch targets hold only the state-of-charge graph; a render method must run
        // before any usage graph receives redirected touches.
        dailyUsageGraphContainer.touchEventConsumers = (
            listOf(
                stateOfChargeDetailsGraph
            )
        )
    }

    /**
     * Fills the five axis lines and groups the value labels into bands, so the render methods can
     * write a whole half of the axis with one call.
     */
    private fun findAxisViews() {
        granularEnergyUsageTopGraphAxis = findView(R.id.granular_energy_usage_top_graph_axis)
        granularEnergyUsageCentreTopGraphAxis =
            findView(R.id.granular_energy_usage_centre_top_graph_axis)
        granularEnergyUsageCentreGraphAxis =
            findView(R.id.granular_energy_usage_centre_graph_axis)
        granularEnergyUsageCentreBottomGraphAxis =
            findView(R.id.granular_energy_usage_centre_bottom_graph_axis)
        granularEnergyUsageBottomGraphAxis =
            findView(R.id.granular_energy_usage_bottom_graph_axis)

        belowCentreAxisValues = GraphAxisBands(
            lowerBand = findView(R.id.granular_energy_usage_centre_bottom_value),
            upperBand = findView(R.id.granular_energy_usage_graph_min_value)
        )
        aboveCentreAxisValues = GraphAxisBands(
            lowerBand = findView(R.id.granular_energy_usage_centre_top_value),
            upperBand = findView(R.id.granular_energy_usage_graph_max_value)
        )
        centreAxisValue = findView(R.id.granular_energy_usage_centre_value)
    }

    /**
     * Looks up the primary graph of each period and both breakdown graphs from the inflated
     * layout.
     */
    private fun findGraphViews() {
        dailyUsageGraph = findView(R.id.primary_daily_usage_graph)
        weeklyUsageGraph = findView(R.id.primary_weekly_usage_graph)
        monthlyUsageGraph = findView(R.id.primary_monthly_usage_graph)
        yearlyUsageGraph = findView(R.id.primary_yearly_usage_graph)
        billPeriodUsageGraph = findView(R.id.primary_bill_period_usage_graph)
        nonDailyHomeBreakdownGraph =
            findView(R.id.non_daily_home_breakdown_graph_usage_graph)
        nonDailySolarBreakdownGraph =
            findView(R.id.non_daily_solar_breakdown_graph_usage_graph)
    }

    /**
     * The state-of-charge axis list keeps the 100, 50, 0 order so the labels stay in the same
     * order as on screen.
     */
    private fun findStateOfChargeGraphViews() {
        stateOfChargeDetailsGraph = findView(R.id.state_of_charge_details_graph)
        stateOfChargeGraphAxis = listOf(
            findView(R.id.battery_state_of_charge_details_graph_100_percent),
            findView(R.id.battery_state_of_charge_details_50_percent),
            findView(R.id.battery_state_of_charge_details_graph_0_percent),
        )
        scrubbingTimeLine = findView(R.id.granular_usage_scrubbing_line)
        scrubbingTimeValue = findView(R.id.granular_usage_scrubbing_time_value)
    }

    /**
     * Looks up the shared graph container and the per-period containers whose visibility
     * updateLayout toggles.
     */
    private fun findLayoutContainers() {
        granularUsageGraphContainer =
            findView(R.id.granular_usage_graph_container)
        dailyUsageGraphContainer =
            findView(R.id.daily_usage_graph_container)
        weeklyUsageGraphContainer =
            findView(R.id.weekly_usage_graph_container)
        monthlyUsageGraphContainer =
            findView(R.id.monthly_usage_graph_container)
        yearlyUsageGraphContainer =
            findView(R.id.yearly_usage_graph_container)
        billPeriodGraphContainer =
            findView(R.id.bill_period_usage_graph_container)
        nonDailyHomeBreakdownContainer =
            findView(R.id.non_daily_home_breakdown_usage_graph_container)
        nonDailySolarBreakdownContainer =
            findView(R.id.non_daily_solar_breakdown_usage_graph_container)
    }

    /**
     * Picks the scrub timestamp pattern for a period: the time of day for the daily periods, the
     * day and month for the weekly ones, and the month name for THIS_YEAR. Any other period gets
     * null, so callers skip the text. isAccessibility only changes the weekly case, from a short
     * day-and-month pattern to the full weekday, day and month name that is better suited to
     * speech.
     */
    private fun getFormatter(
        currentlySelectedPeriod: BatteryEnergyUsagePeriod,
        isAccessibility: Boolean = false
    ) =
        when (currentlySelectedPeriod) {
            // Follows the device's 12 or 24 hour setting; the fixed English locale keeps the AM/PM
            // marker and the month names independent of the device language.
            BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY -> DateTimeFormatter.ofPattern(
                if (context.is24HourFormat()) "kk:mm" else "h:mm a",
                Locale.ENGLISH
            )

            BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK -> if (isAccessibility) DateTimeFormatter.ofPattern(
                "EEEE, d MMMM",
                Locale.ENGLISH
            ) else DateTimeFormatter.ofPattern("d LLL", Locale.ENGLISH)

            BatteryEnergyUsagePeriod.THIS_YEAR -> DateTimeFormatter.ofPattern(
                "MMMM",
                Locale.ENGLISH
            )

            else -> null
        }

    /**
     * The when covers every GraphType, so each type maps to exactly one primary graph; the
     * breakdown graphs are never returned here.
     */
    private fun getGraph(graphType: GraphType): EnergyUsageGraph =
        when (graphType) {
            GraphType.DAILY -> dailyUsageGraph
            GraphType.WEEKLY -> weeklyUsageGraph
            GraphType.YEARLY -> yearlyUsageGraph
            GraphType.MONTHLY -> monthlyUsageGraph
            GraphType.BILL_PERIOD -> billPeriodUsageGraph
        }

    /**
     * Writes one half of the axis: halfMaxValue goes to the band nearer the centre line and
     * maxValue to the outer end.
     */
    private fun showVerticalGraphAxisValues(
        maxValue: String,
        halfMaxValue: String,
        graphValues: GraphAxisBands
    ) {
        graphValues.lowerBand.text = halfMaxValue
        graphValues.upperBand.text = maxValue

    }

    /**
     * With a period that has no formatter, the label text becomes null instead of keeping the
     * previous timestamp; the result is uppercased, for example turning pm into PM.
     */
    fun displayScrubTimeStamp(
        currentlySelectedPeriod: BatteryEnergyUsagePeriod,
        dateTime: ZonedDateTime,
    ) {
        scrubbingTimeValue.text = getFormatter(currentlySelectedPeriod)?.format(dateTime)?.uppercase(Locale.ENGLISH)
    }

    /**
     * Builds the spoken description for a scrubbed reading and attaches it to the time label. The
     * description is made of a period-specific timestamp phrase, then the reading text from
     * GranularEnergyUsageTextMapper, then the battery state and charge percentage when the scrub
     * line is over the state-of-charge graph. The monthly and bill periods have their own method
     * or none here.
     */
    fun handleScrubbingAccessibility(
        dateTime: ZonedDateTime,
        displayUsage: DisplayEnergyUsage,
        homeVisible: Boolean,
        solarVisible: Boolean,
        batteryVisible: Boolean,
        gridVisible: Boolean,
        isHomeBreakdownVisible: Boolean,
        isSolarBreakdownVisible: Boolean,
        batteryState: StateOfChargeDetails.UsageState,
        currentlySelectedPeriod: BatteryEnergyUsagePeriod,
        chargePercentage: Int
    ) {
        val accessibilityText = StringBuilder()
        // Add appropriate time stamp for accessibility
        when(currentlySelectedPeriod) {
            BatteryEnergyUsagePeriod.TODAY_SO_FAR, BatteryEnergyUsagePeriod.YESTERDAY -> {
                getFormatter(currentlySelectedPeriod, true)?.format(dateTime)?.let {
                    accessibilityText.append(
                        resources.getString(
                            R.string.accessibility_granular_usage_daily_time_scrubbing,
                            it)
                    )
                }
                // The seventh argument is false for the daily periods and true for the weekly and
                // yearly periods; the mapper decides what it changes.
                accessibilityText.appendEnergyUsageReadingAccessibilityText(resources, displayUsage, homeVisible, solarVisible, batteryVisible, gridVisible, false, isHomeBreakdownVisible, isSolarBreakdownVisible)

            }
            BatteryEnergyUsagePeriod.THIS_WEEK, BatteryEnergyUsagePeriod.LAST_WEEK -> {
                getFormatter(currentlySelectedPeriod, true)?.format(dateTime)?.let {
                    accessibilityText.append(
                        resources.getString(
                            R.string.accessibility_granular_usage_weekly_time_scrubbing,
                            it)
                    )
                }
                accessibilityText.appendEnergyUsageReadingAccessibilityText(resources, displayUsage, homeVisible, solarVisible, batteryVisible, gridVisible, true, isHomeBreakdownVisible, isSolarBreakdownVisible)

            }

            BatteryEnergyUsagePeriod.THIS_YEAR -> {
                getFormatter(currentlySelectedPeriod, true)?.format(dateTime)?.let {
                    accessibilityText.append(
                        resources.getString(
                            R.string.accessibility_granular_usage_yearly_time_scrubbing,
                            it)
                    )
                }
                accessibilityText.appendEnergyUsageReadingAccessibilityText(resources, displayUsage, homeVisible, solarVisible, batteryVisible, gridVisible, true, isHomeBreakdownVisible, isSolarBreakdownVisible)

            }

            else -> return
        }
        // Add state of charge accessibility data if we are scrubbing over this part of the graph.
        if (isScrubLocationWithinStateOfChargeGraph()) {
            // The state text comes first and the percentage follows, with no separator added here,
            // so any spacing must come from the string resources.
            accessibilityText.append(
                GranularEnergyUsageTextMapper.getStateOfChargeText(resources, batteryState)
            ).append(resources.getString(R.string.usage_battery_charge_percentage, chargePercentage))
        }

        // The description is set only after every part is appended; periods that hit the early
        // return leave the previous description and focus untouched.
        scrubbingTimeValue.contentDescription = accessibilityText
        // Asks the helper to move accessibility focus to the label so the new description is the
        // next thing presented.
        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)
    }

    /**
     * Monthly version of handleScrubbingAccessibility. It speaks a range from startPeriod to
     * endPeriod, then the reading text with the breakdown flags forced to false, and it never adds
     * state-of-charge text.
     */
    fun handleMonthlyScrubbingAccessibility(
        monthTimestampForBothPeriods: Boolean,
        startPeriod: ZonedDateTime,
        endPeriod: ZonedDateTime,
        displayUsage: DisplayEnergyUsage,
        homeVisible: Boolean,
        solarVisible: Boolean,
        batteryVisible: Boolean,
        gridVisible: Boolean,
    ) {
        val accessibilityText = StringBuilder()
        val monthFormat = DateTimeFormatter.ofPattern("d MMMM", Locale.ENGLISH)
        val dayFormat = DateTimeFormatter.ofPattern("d", Locale.ENGLISH)
        // When monthTimestampForBothPeriods is false the start is only the day number, while the
        // end always shows day and full month, so the phrase names the month only once.
        val month = if (monthTimestampForBothPeriods) monthFormat.format(startPeriod) else dayFormat.format(startPeriod)
        val endDate = monthFormat.format(endPeriod)

        accessibilityText.append(
            resources.getString(R.string.accessibility_granular_usage_monthly_time_scrubbing, month, endDate)
        )
        accessibilityText.appendEnergyUsageReadingAccessibilityText(
            resources,
            displayUsage,
            homeVisible,
            solarVisible,
            batteryVisible,
            gridVisible,
            true,
            false,
            false
        )

        scrubbingTimeValue.contentDescription = accessibilityText
        accessibilityHelper.requestAccessibilityFocus(scrubbingTimeValue)

    }

    /**
     * INVISIBLE hides the line and label but keeps their layout space, so showing them again does
     * not shift other views.
     */
    fun hideScrubbingTime() {
        scrubbingTimeValue.apply {
            visibility = INVISIBLE
        }
        scrubbingTimeLine.apply {
            visibility = INVISIBLE
        }
    }

    /**
     * GONE, unlike hideScrubbingTime, also frees the space of the graph and its three axis labels.
     */
    fun hideStateOfChargeGraph() {
        stateOfChargeDetailsGraph.visibility = GONE

        stateOfChargeGraphAxis.forEach {
            it.visibility = GONE
        }
    }

    /**
     * True while the scrub line has not passed the last point of the state-of-charge graph;
     * lastXCoordinate is shifted by the container's x before it is compared with the line's x.
     */
    fun isScrubLocationWithinStateOfChargeGraph() =
        scrubbingTimeLine.x <= (stateOfChargeDetailsGraph.lastXCoordinate + granularUsageGraphContainer.x)

    /**
     * Places the scrub line at the touched x, resizes it to scrubWidth, then positions the time
     * label so that it stays inside the daily graph's right edge.
     */
    fun onReadingScrubbed(scrubbingLocationCoordinate: Float, scrubWidth: Float) {
        scrubbingTimeLine.x = scrubbingLocationCoordinate
        scrubbingTimeLine.apply {
            // Changing layoutParams alone does not re-measure, so requestLayout is needed for the
            // new width to take effect.
            layoutParams.width = scrubWidth.toInt()
            requestLayout()
        }
        // Integer divisions; for example, with location 100, label width 90 and line width 20 the
        // test value is 100 + 30 + 10 = 140, which is compared with the graph's right edge.
        if ((scrubbingLocationCoordinate + scrubbingTimeValue.width / 3 + scrubbingTimeLine.layoutParams.width / 2) > (dailyUsageGraph.x + dailyUsageGraph.width)) {
            // Past the right edge, the label is pinned half its width back from that edge.
            scrubbingTimeValue.x =
                dailyUsageGraph.x + dailyUsageGraph.width - scrubbingTimeValue.width / 2
        } else {
            // Otherwise the label starts a third of its width left of the line, shifted by half
            // the line width; with the numbers above, x = 100 - 30 + 10 = 80.
            scrubbingTimeValue.x =
                scrubbingLocationCoordinate - scrubbingTimeValue.width / 3 + scrubbingTimeLine.layoutParams.width / 2
        }
    }

    /**
     * Renders a home or solar breakdown for a non-daily period into rawBreakdownGraph, using the
     * container's size minus the axis height. It then writes the axis labels with the same rules
     * as renderUsageGraph and makes the home breakdown graph a touch consumer.
     */
    fun renderNonDailyBreakdownGraph(
        readings: List<EnergyUsage>,
        maxReadingValue: Int,
        graphType: GraphType,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        numberOfReadings: Int,
        rawBreakdownGraph: BreakdownStackedBarGraph,
        scrubbingListeners: BreakdownStackedBarGraph.ScrubbingListeners,
        graphContainsNegativeValues: Boolean
    ) {
        rawBreakdownGraph.setData(
            readings = readings,
            maxReading = maxReadingValue,
            numberOfReadings = numberOfReadings,
            scrubbingListeners = scrubbingListeners,
            graphStartX = granularUsageGraphContainer.x,
            visibleGraphWidth = granularUsageGraphContainer.width,
            visibleGraphHeight = granularUsageGraphContainer.height - getGraphAxisHeight(),
            graphType = graphType,
            graphStartDate = graphStartDate,
            graphEndDate = graphEndDate,
        )
        // With negative values the centre line is zero and the halves mirror each other; for max
        // 10 the labels read 10, 5, 0, - 5, - 10 from top to bottom.
        if(graphContainsNegativeValues){
            showVerticalGraphAxisValues(
                maxValue = maxReadingValue.toString(),
                halfMaxValue = (maxReadingValue/2).toString(),
                graphValues = aboveCentreAxisValues
            )
            showVerticalGraphAxisValues(
                maxValue = "- $maxReadingValue",
                halfMaxValue = "- ${maxReadingValue/2}",
                graphValues = belowCentreAxisValues
            )
            centreAxisValue.text = "0"
        }else{

            // Without negative values the axis runs from 0 up to max in quarters; for max 10 it
            // reads 10, 7.5, 5, 2.5, 0.
            showVerticalGraphAxisValues(
                maxValue = maxReadingValue.toString(),
                halfMaxValue = ((0.75*maxReadingValue).toString()),
                graphValues = aboveCentreAxisValues
            )
            // Integer division, so an odd max rounds down; max 7 gives a centre of 3.
            centreAxisValue.text = (maxReadingValue/2).toString()
            showVerticalGraphAxisValues(
                maxValue = "0",
                halfMaxValue = (0.25*maxReadingValue).toString(),
                graphValues = belowCentreAxisValues
            )
        }
        // The list always names nonDailyHomeBreakdownGraph, whichever breakdown graph was rendered
        // above.
        dailyUsageGraphContainer.touchEventConsumers = (
            listOf(
                stateOfChargeDetailsGraph,
                nonDailyHomeBreakdownGraph
            )
        )
    }

    /**
     * Renders the primary graph for graphType: it feeds the readings and the container geometry to
     * that graph, wires its scrubbing listener, styles the scrub line, writes the axis labels and
     * makes the graph a touch consumer. Listeners and line styling are set on every call, so
     * switching period updates them.
     */
    fun renderUsageGraph(
        readings: List<EnergyUsage>,
        maxReadingValue: Int,
        numberOfReadings: Int,
        readingsVisibility: EnergyUsageVisibility,
        graphType: GraphType,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        vppByobEventStartDateTime: ZonedDateTime?,
        vppByobEventEndDateTime: ZonedDateTime?,
        graphContainsNegativeValues: Boolean,
        isDisplayingStateOfCharge: Boolean,
        groupedBarEnergyUsageGraphScrubbingListeners: GroupedBarEnergyUsageGraph.ScrubbingListeners,
        interactiveDailyEnergyUsageGraphScrubbingListeners: InteractiveDailyEnergyUsageGraph.ScrubbingListeners
    ) {
        val graph = getGraph(graphType)
        // The branches exist because each graph class takes different setData arguments; the else
        // branch is used by the weekly and yearly graphs and by any daily graph that is not an
        // InteractiveDailyEnergyUsageGraph.
        when (graph) {
            is MonthlyEnergyUsageGraph -> {
                // Monthly and bill period graphs also receive the start and end dates, which the
                // remaining graphs do not take.
                graph.setData(
                    readings = readings,
                    maxReadings = numberOfReadings,
                    maxUsageAmount = maxReadingValue,
                    readingsVisibility = readingsVisibility,
                    graphStartX = granularUsageGraphContainer.x,
                    visibleGraphWidth = granularUsageGraphContainer.width,
                    visibleGraphHeight = granularUsageGraphContainer.height - getGraphAxisHeight(),
                    graphStartDate = graphStartDate,
                    graphEndDate = graphEndDate,
                    displayNegativeGraphValues = graphContainsNegativeValues
                )
            }
            is BillPeriodEnergyUsageGraph -> {
                graph.setData(
                    readings = readings,
                    maxReadings = numberOfReadings,
                    maxUsageAmount = maxReadingValue,
                    readingsVisibility = readingsVisibility,
                    graphStartX = granularUsageGraphContainer.x,
                    visibleGraphWidth = granularUsageGraphContainer.width,
                    visibleGraphHeight = granularUsageGraphContainer.height - getGraphAxisHeight(),
                    graphStartDate = graphStartDate,
                    graphEndDate = graphEndDate,
                    displayNegativeGraphValues = graphContainsNegativeValues
                )
            }
            is InteractiveDailyEnergyUsageGraph -> {
                // The highlight bounds are the positions of readings whose dateTime exactly equals
                // the event start or end; for example, an event starting on the third reading
                // gives index 2. A null event time, or no exact match, gives null.
                val vppByobEventStartIndex =
                    vppByobEventStartDateTime?.let { startDateTime ->
                        readings.indexOfFirstOrNull { it.dateTime == startDateTime }
                    }
                val vppByobEventEndIndex =
                    vppByobEventEndDateTime?.let { endDateTime ->
                        readings.indexOfFirstOrNull { it.dateTime == endDateTime }
                    }

                // displayTransparentGraphGradient follows isDisplayingStateOfCharge, so the daily
                // area graph is drawn transparent when the state-of-charge graph is drawn with it.
                graph.setData(
                    readings = readings,
                    maxReadings = numberOfReadings,
                    highlightedReadingStartIndex = vppByobEventStartIndex,
                    highlightedReadingEndIndex = vppByobEventEndIndex,
                    maxUsageAmount = maxReadingValue,
                    readingsVisibility = readingsVisibility,
                    graphStartX = granularUsageGraphContainer.x,
                    visibleGraphWidth = granularUsageGraphContainer.width,
                    visibleGraphHeight = granularUsageGraphContainer.height - getGraphAxisHeight(),
                    displayTransparentGraphGradient = isDisplayingStateOfCharge,
                    displayNegativeGraphValues = graphContainsNegativeValues
                )
            }
            else -> {
                graph.setData(
                    readings = readings,
                    maxReadings = numberOfReadings,
                    maxUsageAmount = maxReadingValue,
                    readingsVisibility = readingsVisibility,
                    graphStartX = granularUsageGraphContainer.x,
                    visibleGraphWidth = granularUsageGraphContainer.width,
                    visibleGraphHeight = granularUsageGraphContainer.height - getGraphAxisHeight(),
                    displayNegativeGraphValues = graphContainsNegativeValues
                )
            }
        }
        // The weekly, monthly, yearly and bill period graphs share the grouped bar listeners and
        // the wide outline colour for the scrub line; only the interactive daily graph uses its
        // own listeners.
        if (graph is WeeklyEnergyUsageGraph) {
            graph.setScrubbingListeners(
                groupedBarEnergyUsageGraphScrubbingListeners
            )

            scrubbingTimeLine.setBackgroundColor(
                resources.getColor(
                    R.color.wide_scrubbing_outline,
                    null
                )
            )
        } else if (graph is MonthlyEnergyUsageGraph) {
            graph.setScrubbingListeners(
                groupedBarEnergyUsageGraphScrubbingListeners
            )

            scrubbingTimeLine.setBackgroundColor(
                resources.getColor(
                    R.color.wide_scrubbing_outline,
                    null
                )
            )
        }
        else if (graph is YearlyEnergyUsageGraph) {
            graph.setScrubbingListeners(
                groupedBarEnergyUsageGraphScrubbingListeners
            )

            scrubbingTimeLine.setBackgroundColor(
                resources.getColor(
                    R.color.wide_scrubbing_outline,
                    null
                )
            )
        } else if (graph is InteractiveDailyEnergyUsageGraph) {
            graph.setScrubbingListeners(
                interactiveDailyEnergyUsageGraphScrubbingListeners
            )

            // The daily graph uses a white line set to 2 dp here, while the other graphs leave the
            // width that onReadingScrubbed sets.
            scrubbingTimeLine.setBackgroundColor(resources.getColor(R.color.white, null))

            scrubbingTimeLine.layoutParams.apply {
                width = dpToPx(2)
            }
        } else if (graph is BillPeriodEnergyUsageGraph) {
            graph.setScrubbingListeners(
                groupedBarEnergyUsageGraphScrubbingListeners
            )

            scrubbingTimeLine.setBackgroundColor(
                resources.getColor(
                    R.color.wide_scrubbing_outline,
                    null
                )
            )
        }
        // Same axis label rules as in renderNonDailyBreakdownGraph: mirrored around 0 when the
        // data goes negative, otherwise quarters from 0 up to max.
        if(graphContainsNegativeValues){
            showVerticalGraphAxisValues(
                maxValue = maxReadingValue.toString(),
                halfMaxValue = (maxReadingValue/2).toString(),
                graphValues = aboveCentreAxisValues
            )
            showVerticalGraphAxisValues(
                maxValue = "- $maxReadingValue",
                halfMaxValue = "- ${maxReadingValue/2}",
                graphValues = belowCentreAxisValues
            )
            centreAxisValue.text = "0"
        }else{

            showVerticalGraphAxisValues(
                maxValue = maxReadingValue.toString(),
                halfMaxValue = ((0.75*maxReadingValue).toString()),
                graphValues = aboveCentreAxisValues
            )
            centreAxisValue.text = (maxReadingValue/2).toString()
            showVerticalGraphAxisValues(
                maxValue = "0",
                halfMaxValue = (0.25*maxReadingValue).toString(),
                graphValues = belowCentreAxisValues
            )
        }

        // The state-of-charge graph stays first in the list and the freshly rendered graph follows
        // it, replacing any breakdown graph set earlier.
        dailyUsageGraphContainer.touchEventConsumers = listOf(stateOfChargeDetailsGraph, graph)
    }

    /**
     * Counterpart to hideScrubbingTime; it does not reposition or retitle the line and label, so
     * callers set those separately.
     */
    fun showScrubbingTime() {
        scrubbingTimeValue.apply {
            visibility = VISIBLE
        }
        scrubbingTimeLine.apply {
            visibility = VISIBLE
        }
    }

    /**
     * Places the line at the given x; past the daily graph's width, the label is pinned a third of
     * its width before the graph's right edge, otherwise it starts a third of its width left of
     * the line.
     */
    fun setScrubbingValue(scrubbingLocationCoordinate: Float) {
        scrubbingTimeLine.x = scrubbingLocationCoordinate
        // Here the location is compared with the graph's width alone, while the pinned position
        // includes the graph's x.
        if (scrubbingLocationCoordinate > dailyUsageGraph.width) {
            scrubbingTimeValue.x =
                dailyUsageGraph.x + dailyUsageGraph.width - scrubbingTimeValue.width / 3
        } else {
            scrubbingTimeValue.x = scrubbingLocationCoordinate - scrubbingTimeValue.width / 3
        }
    }

    /**
     * Same placement as setScrubbingValue, but the test compares with the graph's x plus its
     * width, meaning its right edge.
     */
    fun setStateOfChargeScrubbingValue(maxStateOfChargeEvent: Float) {
        scrubbingTimeLine.x = maxStateOfChargeEvent
        if (maxStateOfChargeEvent > dailyUsageGraph.x + dailyUsageGraph.width) {
            scrubbingTimeValue.x =
                dailyUsageGraph.x + dailyUsageGraph.width - scrubbingTimeValue.width / 3
        } else {
            scrubbingTimeValue.x = maxStateOfChargeEvent - scrubbingTimeValue.width / 3
        }
    }

    /**
     * Visible counterpart of handleMonthlyScrubTimeStamp's spoken range: short, uppercased
     * day-and-month text joined by R.string.date_range, with the start month left off when
     * monthTimestampForBothPeriods is false.
     */
    fun showMonthlyScrubTimeStamp(startPeriod: ZonedDateTime, endPeriod: ZonedDateTime, monthTimestampForBothPeriods: Boolean) {
        val dateFormatter = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)
        if(monthTimestampForBothPeriods) {
            scrubbingTimeValue.text =
                resources?.getString(
                    R.string.date_range,
                    dateFormatter.format(startPeriod).uppercase(Locale.ENGLISH),
                    dateFormatter.format(endPeriod).uppercase(Locale.ENGLISH),
                )
        }else{
            val dateFormatWithoutMonth = DateTimeFormatter.ofPattern("d", Locale.ENGLISH)
            scrubbingTimeValue.text =
                resources?.getString(
                    R.string.date_range,
                    dateFormatWithoutMonth.format(startPeriod).uppercase(Locale.ENGLISH),
                    dateFormatter.format(endPeriod).uppercase(Locale.ENGLISH),
                )
        }
    }

    /**
     * Loads readings into the state-of-charge graph using the container width, but does not make
     * the graph visible; showStateOfChargeGraph() without arguments does that.
     */
    fun showStateOfChargeGraph(
        readings: List<StateOfChargeDetails.Reading>,
        maxReadings: Int,
        scrubbingListeners: StateOfChargeDetailsGraph.ScrubbingListeners,
    ) {
        // Posting delays the call until after the current frame's work, so
        // granularUsageGraphContainer.width is read once layout has had a chance to run; before
        // layout it would be 0.
        post {
            stateOfChargeDetailsGraph.setData(
                readings,
                maxReadings,
                scrubbingListeners,
                granularUsageGraphContainer.width
            )
        }
    }

    fun showStateOfChargeGraph() {
        stateOfChargeGraphAxis.forEach {
            it.visibility = VISIBLE
        }
        stateOfChargeDetailsGraph.visibility = VISIBLE
        // invalidate makes the graph redraw now that it is visible again with whatever data it
        // last received.
        stateOfChargeDetailsGraph.invalidate()
    }

    /**
     * Height of the bottom axis area; the render methods subtract it from the container height, so
     * a 600 px container with 48 px padding gives graphs 552 px to draw in.
     */
    fun getGraphAxisHeight(): Int =
        resources?.getDimensionPixelSize(R.dimen.battery_usage_graph_bottom_padding) ?: 0

    /**
     * Shows only the container for graphType. For non-daily periods a breakdown flag hides the
     * grouped graph and shows the matching breakdown instead, and both breakdowns appear if both
     * flags are true. The daily container ignores the flags. The end margins are then swapped for
     * the scrolling yearly and bill period graphs.
     */
    fun updateLayout(graphType: GraphType, isHomeBreakdown: Boolean, isSolarBreakdown: Boolean) {
        dailyUsageGraphContainer.isVisible = graphType == GraphType.DAILY
        weeklyUsageGraphContainer.isVisible =
            graphType == GraphType.WEEKLY && !isHomeBreakdown && !isSolarBreakdown
        monthlyUsageGraphContainer.isVisible =
            graphType == GraphType.MONTHLY && !isHomeBreakdown && !isSolarBreakdown
        yearlyUsageGraphContainer.isVisible =
            graphType == GraphType.YEARLY && !isHomeBreakdown && !isSolarBreakdown
        billPeriodGraphContainer.isVisible =
            graphType == GraphType.BILL_PERIOD && !isHomeBreakdown && !isSolarBreakdown
        nonDailyHomeBreakdownContainer.isVisible =
            isHomeBreakdown && graphType != GraphType.DAILY
        nonDailySolarBreakdownContainer.isVisible =
            isSolarBreakdown && graphType != GraphType.DAILY

        // updateLayoutParams casts to MarginLayoutParams, so this view's parent and the container
        // must give margin-capable layout params.
        this.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Yearly and bill period graphs run flush to the right edge, while the other types
            // keep a 16 dp gap on this view and 2 dp on the container.
            marginEnd = if (graphType == GraphType.YEARLY || graphType == GraphType.BILL_PERIOD) {
                0
            } else {
                dpToPx(16)
            }
        }
        granularUsageGraphContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = if (graphType == GraphType.YEARLY || graphType == GraphType.BILL_PERIOD) {
                0
            } else {
                granularUsageGraphContainer.dpToPx(2)
            }
        }

        listOf(
            granularEnergyUsageTopGraphAxis,
            granularEnergyUsageCentreTopGraphAxis,
            granularEnergyUsageCentreGraphAxis,
            granularEnergyUsageCentreBottomGraphAxis,
            granularEnergyUsageBottomGraphAxis
        ).forEach {
            // The inverse of the margins above: the axis lines get a 16 dp end margin only for
            // yearly and bill period, and none for the other types.
            it.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginEnd =
                    if (graphType == GraphType.YEARLY || graphType == GraphType.BILL_PERIOD) {

                        it.dpToPx(16)
                    } else {
                        0
                    }
            }
        }
    }

    /**
     * Pairs the two labels of one half of the vertical axis so showVerticalGraphAxisValues can
     * fill them together; upperBand is always the outer end, the maximum above the centre or the
     * minimum below it.
     */
    data class GraphAxisBands(
        val lowerBand: TextView,
        val upperBand: TextView
    )
}
