/*
 * Presents battery-and-solar savings for one energy contract: it loads savings details for the
 * selected period, turns the result into loading, success or error states, and drives both the
 * view and analytics from those states. Data flows from usageFacade into norveLorFlow, which
 * getSavingsCollection collects and republishes as State values on state.
 * getSavingsStateCollection consumes those states, caches totals, graph data and the link, and
 * draws. onAttach and refresh start both collections in jobsContainer, which onDetach and refresh
 * clean. Changing the period or the view mode resets the once-per-screen analytics flags, so the
 * next success or error screen is tracked again.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.savings

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.battery.BatteryUserType
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.usage.battery.BatteryEnergyUsagePeriodAnalyticsMapper
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import org.threeten.bp.ZonedDateTime

class NorveLorDetailsPresenter(
    private val usageFacade: UsageContract.Facade,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contract: EnergyContract,
    private val cide: String?
) : NorveLorDetailsContract.Presenter {

    /**
     * The outcomes of one load, passed from the savings collection to the state collection through
     * state.
     */
    private sealed class State {
        object Loading : State()
        data class Success(val value: NorveLorDetails) : State()
        data class Error(val cause: Throwable) : State()
    }

    internal var view: NorveLorDetailsContract.View? = null

    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    private val jobsContainer = JobsContainer()

    /**
     * Captured once at construction, so every scrubbing cap in usagePeriodSelected compares
     * against this same instant for the presenter's lifetime.
     */
    private val currentDate = ZonedDateTime.now()

    /**
     * Filled only when a Success state is handled, so findOutMoreTapped and
     * displayGraphInformation rely on a successful load having happened first.
     */
    private lateinit var learnMoreUrl: Link
    private var totalBatteryAndSolarSavings: Float = 0f
    private var totalSolarSavings: Float = 0f
    private lateinit var graphInformation: NorveLorDetails.GraphInformation

    /**
     * Drives both the request in getSavingsFlow and the period segment of every analytics name; it
     * starts at THIS_MONTH.
     */
    private var lastSelectedPeriod: BatteryEnergyUsagePeriod

    /**
     * True shows per-period readings, false shows accumulative readings; it selects the graph data
     * and the analytics tag.
     */
    private var periodViewSelected: Boolean = true
    /**
     * Keeps the success state event to once per period or view mode; periodSelected and the
     * view-mode switches clear it.
     */
    private var successScreenEventTracked = false
    private var errorScreenEventTracked = false

    /**
     * For example, a meter type named SMART gives "smart", so state names begin
     * "app:usage:electricity:smart:battery:savings-" followed by the mapped period.
     */
    private val meterType = contract.meterType.name.lowercase()
    private val analyticsBasicStatePrefix = "app:usage:electricity:$meterType:battery:savings-"
    private val analyticsBasicCtaPrefix = "cta.usage:electricity:$meterType:battery:savings-"

    /**
     * The bridge between the two collection jobs; tryEmit is used so emitting never suspends the
     * producer.
     */
    private val state = PublishFlow<State>()

    /**
     * Holds the pending request; it is set back to null once a result arrives, so a later onAttach
     * starts no new fetch and only refresh reloads.
     */
    private var norveLorFlow: Flow<Either<NorveLorDetails>>? = null

    init {
        lastSelectedPeriod = BatteryEnergyUsagePeriod.THIS_MONTH
    }

    override fun onAttach(view: NorveLorDetailsContract.View) {
        this.view = view

        // A screen that already showed a result is tracked again on re-attach, this time with the
        // optional cide as context data.
        if (successScreenEventTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    "$analyticsBasicStatePrefix${BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)}",
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
        }

        // Reuses a request that was still pending when the view detached rather than building a
        // new one.
        if (norveLorFlow == null) {
            norveLorFlow = getSavingsFlow()
        }
        // The state collector is launched before the savings collector, because the savings
        // collector only emits into state and needs a listener to act on its values.
        getSavingsStateCollection().addTo(jobsContainer)
        getSavingsCollection().addTo(jobsContainer)
    }

    override fun findOutMoreTapped() {
        view?.navigateToWebLink(learnMoreUrl)
    }

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        // The name joins the prefix, the mapped period, the view-mode tag and "-error_retry".
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$analyticsBasicCtaPrefix${BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)}${mapVisualStateAnalyticsTag()}$ANALYTICS_ERROR_RETRY_SUFFIX"))
        refresh()
    }

    override fun onTotalValuesSelected() {
        view?.showSavings(totalBatteryAndSolarSavings, totalSolarSavings)
        // Marks totals as on screen, so the next scrub in usagePeriodSelected is tracked as a
        // graph scrub.
        totalReadingsCurrentlyBeingViewed = true
    }

    override fun periodSelected(selectedPeriod: BatteryEnergyUsagePeriod) {
        lastSelectedPeriod = selectedPeriod
        // Clearing both flags lets the reload of the new period track its own success or error
        // screen.
        errorScreenEventTracked = false
        successScreenEventTracked = false
        refresh()
    }

    override fun periodSelectionCancelled() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$analyticsBasicCtaPrefix${mapVisualStateAnalyticsTag()}$ANALYTICS_CANCEL_SUFFIX"))
    }

    /**
     * True while totals rather than a single reading are shown; it limits graph-scrub tracking to
     * the first scrub after totals.
     */
    private var totalReadingsCurrentlyBeingViewed = true

    override fun usagePeriodSelected(usage: NorveLorDetails.Reading) {
        when(lastSelectedPeriod) {
            BatteryEnergyUsagePeriod.THIS_MONTH,
            BatteryEnergyUsagePeriod.LAST_MONTH,
            BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD,
            BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD ->
                if (periodViewSelected) {
                    val startDate = usage.dateTime
                    // The last reading of a full graph ends at the graph's end date, any other reading spans a week;
                    // both are capped at the current date when it falls inside the period
                    val endDate = when {
                        graphInformation.savingsPeriodData.last() == usage &&
                            graphInformation.savingsPeriodData.size == graphInformation.maxNumberOfPeriodReadings ->
                            if (graphInformation.graphEndDate.isAfter(currentDate) && currentDate.isAfter(startDate)) {
                                currentDate
                            } else {
                                graphInformation.graphEndDate
                            }
                        else -> {
                            startDate.plusWeeks(1).minusDays(1).let {
                                if (it.isAfter(currentDate) && currentDate.isAfter(startDate)) {
                                    currentDate
                                } else {
                                    it
                                }
                            }
                        }
                    }

                    // A week from the 29th of one month to the 4th of the next spans two months,
                    // which the view is told through this flag.
                    val containsMultiMonths = startDate.month != endDate.month
                    view?.displayScrubbingTimestampForMonthlyPoint(startDate, endDate, containsMultiMonths)
                    view?.announceMonthlyScrubbingTimestampWithUsage(startDate, endDate, usage.batteryAndSolar, usage.solar)
                } else {
                    // The accumulative view labels each point with its single date instead of a
                    // range.
                    view?.run {
                        displayMonthlyAccumulativeTimestamp(usage.dateTime)
                        announceMonthlyAccumulativeTimestampWithUsage(usage.dateTime, usage.batteryAndSolar, usage.solar)
                    }
                }
            BatteryEnergyUsagePeriod.YESTERDAY,
            BatteryEnergyUsagePeriod.TODAY_SO_FAR -> {
                // Each daily reading covers two hours, so a 14:00 reading is labelled 14:00 to
                // 16:00.
                val endOfHourTime = usage.dateTime.plusHours(2)
                view?.displayDailyScrubbingTimestamp(usage.dateTime, endOfHourTime)
                view?.announceDailyScrubbingTimestampWithUsage(usage.dateTime, endOfHourTime, usage.batteryAndSolar, usage.solar)
            }
            BatteryEnergyUsagePeriod.THIS_WEEK,
            BatteryEnergyUsagePeriod.LAST_WEEK -> {
                view?.displayWeeklyScrubbingTimestamp(usage.dateTime)
                view?.announceWeeklyScrubbingTimestampWithUsage(usage.dateTime, usage.batteryAndSolar, usage.solar)
            }
            BatteryEnergyUsagePeriod.THIS_YEAR -> {
                view?.displayYearlyScrubbingTimestamp(usage.dateTime)
                view?.announceYearlyScrubbingTimestampWithUsage(usage.dateTime, usage.batteryAndSolar, usage.solar)
            }
            else -> Unit
        }

        // Shows the scrubbed reading's values in place of the totals; onTotalValuesSelected
        // restores the totals.
        view?.showSavings(usage.batteryAndSolar, usage.solar)

        if (totalReadingsCurrentlyBeingViewed) {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$analyticsBasicCtaPrefix${BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)}${mapVisualStateAnalyticsTag()}$ANALYTICS_GRAPH_SCRUB_SUFFIX"))
        }

        // Cleared after every scrub, so continued scrubbing tracks no further events until the
        // totals are shown again.
        totalReadingsCurrentlyBeingViewed = false
    }

    override fun viewAccumulativeDataSelected() {
        errorScreenEventTracked = false
        successScreenEventTracked = false
        periodViewSelected = false
        errorScreenEventTracked = false
        successScreenEventTracked = false
        // Redraws from the cached graphInformation without reloading, so a load must already have
        // succeeded.
        displayGraphInformation()
    }

    override fun viewPeriodDataSelected() {
        errorScreenEventTracked = false
        successScreenEventTracked = false
        periodViewSelected = true
        errorScreenEventTracked = false
        successScreenEventTracked = false
        displayGraphInformation()
    }

    /**
     * Appended to analytics names, giving "-byperiod" or "-accumulative".
     */
    private fun mapVisualStateAnalyticsTag(): String =
        if (periodViewSelected) {
            ANALYTICS_BY_PERIOD_TAG
        } else {
            ANALYTICS_ACCUMULATIVE_TAG
        }

    private fun displayGraphInformation() {
        if (successScreenEventTracked.not()) {
            analytics.track(AnalyticsData(AnalyticsKind.STATE, "$analyticsBasicStatePrefix${BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)}${mapVisualStateAnalyticsTag()}"))
            successScreenEventTracked = true
        }

        if (periodViewSelected) {
            view?.run {
                drawSavingGraph(
                    graphInformation.savingsPeriodData, true, graphInformation.largestPeriodValue, graphInformation.maxNumberOfPeriodReadings,
                    lastSelectedPeriod, graphInformation.graphStartDate, graphInformation.graphEndDate
                )
                // Bands sit at the full, half, quarter and three-quarter levels of the largest
                // value. A largest value of 40 gives 40, 20, 10 and 30.
                drawGraphAxisBands(
                    graphInformation.largestPeriodValue.toFloat(),
                    graphInformation.largestPeriodValue / 2.0f,
                    graphInformation.largestPeriodValue * 0.25f,
                    graphInformation.largestPeriodValue * 0.75f
                )
            }
        } else {
            view?.run {
                drawSavingGraph(
                    graphInformation.savingsAccumulativeData, false, graphInformation.largestAccumulativeValue, graphInformation.maxNumberOfAccumulativeReadings,
                    lastSelectedPeriod, graphInformation.graphStartDate, graphInformation.graphEndDate
                )
                // The same four band levels, taken from the largest accumulative value.
                drawGraphAxisBands(
                    graphInformation.largestAccumulativeValue.toFloat(),
                    graphInformation.largestAccumulativeValue / 2.0f,
                    graphInformation.largestAccumulativeValue * 0.25f,
                    graphInformation.largestAccumulativeValue * 0.75f
                )
            }
        }
    }

    /**
     * The request is built with the period current at call time, so refresh must rebuild it after
     * lastSelectedPeriod changes. The Loading state is emitted only once collection of the flow
     * begins.
     */
    private fun getSavingsFlow(): Flow<Either<NorveLorDetails>> =
        usageFacade
            .getSavingsDetails(contract.id, lastSelectedPeriod)
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.Loading)
            }

    private fun getSavingsStateCollection(): Job =
        coroutineScope.launchMonitored {
            state.collect { value ->
                when (value) {
                    is State.Loading -> {
                        view?.showLoading()
                    }
                    is State.Success -> {
                        // The fields are cached before anything is drawn, because
                        // onTotalValuesSelected and displayGraphInformation read them.
                        val details = value.value

                        totalBatteryAndSolarSavings = details.totalBatteryAndSolarSavings
                        totalSolarSavings = details.totalSolarSavings
                        graphInformation = details.graphInformation
                        learnMoreUrl = details.findOutMoreLink

                        onTotalValuesSelected()

                        // The estimation prompt is shown only when a battery user type is present;
                        // the flag passed is whether that type is BYOB.
                        details.batteryUserType?.let { batteryUserType ->
                            view?.displaySavingsEstimationPrompt(batteryUserType == BatteryUserType.BYOB, details.creditOrDiscountAmount)
                        }

                        displayGraphInformation()
                    }
                    is State.Error -> {
                        // Every error is logged, but the error screen event is tracked only once
                        // until the period or view mode changes.
                        errorLogger.track(value.cause)

                        if (errorScreenEventTracked.not()) {
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, "$analyticsBasicStatePrefix${BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)}${mapVisualStateAnalyticsTag()}$ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX"))
                            errorScreenEventTracked = true
                        }

                        view?.showError(value.cause)
                    }
                }
            }
        }

    private fun getSavingsCollection(): Job =
        coroutineScope.launchMonitored {
            // When norveLorFlow is null, nothing is collected and the job finishes at once.
            norveLorFlow?.collectEither(
                {
                    state.tryEmit(State.Success(it))
                    // Clearing the request on either outcome tells the next onAttach that nothing
                    // is pending.
                    norveLorFlow = null
                },
                {
                    state.tryEmit(State.Error(it))
                    norveLorFlow = null
                }
            )
        }

    private fun refresh() {
        // Existing collections are cleaned first, so the results of the previous period's request
        // do not reach the view after the new one starts.
        jobsContainer.clean()

        norveLorFlow = getSavingsFlow()
        getSavingsStateCollection().addTo(jobsContainer)
        getSavingsCollection().addTo(jobsContainer)
    }

    private companion object {
        const val ANALYTICS_ACCUMULATIVE_TAG = "-accumulative"
        const val ANALYTICS_BY_PERIOD_TAG = "-byperiod"
        const val ANALYTICS_ERROR_RETRY_SUFFIX = "-error_retry"
        const val ANALYTICS_CANCEL_SUFFIX = "_cancel"
        const val ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX = "-error"
        const val ANALYTICS_GRAPH_SCRUB_SUFFIX = "_graph-scrub"
        const val CIDE_KEY = "cide"
    }
}
