/*
 * Presenter for a battery energy-system usage screen. It fetches granular usage for a period
 * through the usage facade and pushes Loading, Success or Error through a shared `PublishFlow`.
 * One job fills that flow from the usage flow and a second job drains it into view calls. Each
 * success caches readings, totals and dates in fields that later scrub, toggle and redraw calls
 * read, so those calls assume at least one success has arrived. The series toggles and the
 * breakdown and state-of-charge switches change visibility flags and redraw. Analytics events are
 * deduplicated by flags that reset whenever the period changes.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.toUTC
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayEnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.DisplayEnergyUsageMapper
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Holds a nullable view and all screen state, so every view call is a no-op while detached. When
 * `isByobEvent` is set, every fetch and analytics name uses the DAY period instead of the user's
 * choice. The event start and end inputs are converted to UTC before reaching the facade, and
 * `cide`, when present, is attached only to the re-attach state event.
 */
internal class GranularEnergyUsagePresenter(

    private val usageFacade: UsageContract.Facade,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contract: EnergyContract,
    private val cide: String?,
    private val eventStartDateTimeInput: ZonedDateTime?,
    private val eventEndDateTimeInput: ZonedDateTime?,
    private val isByobEvent: Boolean

) : GranularEnergyUsageContract.Presenter {

    /**
     * Suffixes and button names are appended to a period-specific analytics name built from
     * `BatteryEnergyUsagePeriodAnalyticsMapper`.
     */
    private companion object {
        const val HOME_BREAKDOWN_VISIBILITY_SUFFIX = "_home-breakdown-on"
        const val SOLAR_BREAKDOWN_VISIBILITY_SUFFIX = "_solar-breakdown-on"
        const val ANALYTICS_BUTTON_HOME = "home"
        const val ANALYTICS_BUTTON_GRID = "grid"
        const val ANALYTICS_BUTTON_SOLAR = "solar"
        const val ANALYTICS_BUTTON_BATTERY = "battery"
        const val ANALYTICS_GRAPH_SCRUBBED_SUFFIX = "-scrub"
        const val ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX = "-error"
        const val ANALYTICS_ERROR_RETRY_SUFFIX = "-error_retry"
        const val CIDE_KEY = "cide"
    }

    /**
     * These four lateinit fields are assigned only in `onSuccess`. Calling
     * `onTotalValuesSelected`, the scrub handler or `drawUsageGraph` before the first success
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var granularUsageTotalValues: EnergySystemUsage.TotalValues
    private lateinit var granularUsageReadings: List<EnergyUsage>
    private lateinit var solarProductionReadings: List<EnergyUsage>
    private lateinit var homeUsageReadings: List<EnergyUsage>

    /**
     * Passed together with the state-of-charge readings when that graph is shown.
     */
    private var stateOfChargeNumberOfReadings = 0

    /**
     * Stays null when the response carries no state-of-charge data, which keeps the
     * state-of-charge selector hidden.
     */
    private var stateOfChargeReadings: List<StateOfChargeDetails.Reading>? = null

    private var view: GranularEnergyUsageContract.View? = null

    /**
     * The lowercased enum name of the meter type is embedded in every analytics name below.
     */
    private val meterType = contract.meterType.name.lowercase()
    private val analyticsBasicStatePrefix = "app:usage:electricity:$meterType:battery:energysystem-"

    private val analyticsByobEventFindOutMore = "cta.usage:electricity:$meterType:battery:energysystem-vpp-byob-learn-more"

    private val analyticsBasicCtaPrefix = "cta.usage:electricity:$meterType:battery:energysystem-"
    private val analyticsCancelPeriodSelection = "cta.usage:electricity:$meterType:battery-energysystem_cancel"
    private val stateOfChargeVisibilityToggledOn = "cta.usage:electricity:$meterType:battery:energysystem_state-of-charge-on"

    /**
     * Drives the fetch, the timestamp rule, the week-bucket scrub logic and `isMonthly`. Only
     * `getUsagePeriod` applies the BYOB override.
     */
    private var lastSelectedPeriod = BatteryEnergyUsagePeriod.TODAY_SO_FAR

    private var maxReadingValue: Int = 0

    private var numberOfReadings: Int = 0

    private var vppByobEventStartDateTime: ZonedDateTime? = null

    private var vppByobEventEndDateTime: ZonedDateTime? = null

    private var timeZone: ZoneId? = null

    /**
     * Jobs launched here are tracked by `jobsContainer`, which cancels them on detach and on
     * refresh.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    /**
     * Shared channel between the producer job and the collector job. Loading comes from the usage
     * flow's `onStart`, and Success or Error from its result.
     */
    private val state = PublishFlow<State>()

    private val jobsContainer = JobsContainer()

    private lateinit var graphStartDate: ZonedDateTime

    private lateinit var graphEndDate: ZonedDateTime

    /**
     * True while totals are shown, so the scrub analytics event fires only on the first scrub
     * after totals are shown.
     */
    private var totalReadingsCurrentlyBeingViewed = true

    /**
     * Last reading announced for accessibility. It stops the same reading being re-announced on
     * every scrub move, and totals reset it to null.
     */
    private var currentlyScrubbedReading: EnergyUsage? = null

    private var stateOfChargeIsVisible = false

    /**
     * Whole-number percentage rounded from the selected reading's fraction.
     */
    private var lastReadStateOfChargePercentage: Int = 0

    private var lastReadStateOfChargeBatteryState = StateOfChargeDetails.UsageState.UNAVAILABLE

    /**
     * Built during construction, so it must stay below `lastSelectedPeriod` and `state`, which
     * `getGranularUsageFlow` reads. It is rebuilt on every refresh so a new period is picked up.
     */
    private var usageSummaryFlow = getGranularUsageFlow()

    /**
     * Mutable series toggles owned here. The same instance is always passed as the second
     * visibility argument of `showEnergySystem`.
     */
    private val energyUsageVisibility = EnergyUsageVisibility()

    /**
     * `isBreakdownGraphVisible` is the user's breakdown switch. The other two flags are derived in
     * `getEnergySystemDisplayVisibility` from which series remain visible.
     */
    private var isBreakdownGraphVisible = false
    private var isHomeBreakdownViewable = false
    private var isSolarProductionBreakdownVisible = false

    /**
     * Each button's action event is sent at most once per period, and `onPeriodSelected` clears
     * these flags.
     */
    private var homeButtonEventTracked = false
    private var solarButtonEventTracked = false
    private var batteryButtonEventTracked = false
    private var gridButtonEventTracked = false

    /**
     * Limit the error and success state events to once per period selection.
     */
    private var errorScreenEventTracked = false
    private var successScreenEventTracked = false

    /**
     * Captured once at construction and never refreshed. Week-bucket end dates are clamped to this
     * instant.
     */
    private val currentDate: ZonedDateTime = ZonedDateTime.now()

    /**
     * Period used for analytics names and for the graph. It matches the period
     * `getGranularUsageFlow` requests.
     */
    private fun getUsagePeriod() = if (isByobEvent) BatteryEnergyUsagePeriod.DAY else lastSelectedPeriod

    /**
     * Values carried through `state`. Loading shows a spinner, Success feeds `onSuccess` and Error
     * feeds `onError`.
     */
    sealed class State {
        object Loading : State()
        data class Success(val value: EnergySystemUsage) : State()
        data class Error(val cause: Throwable) : State()
    }

    /**
     * Starts the state collector first, then collection of the usage flow, whose `onStart` emits
     * Loading again. On a re-attach after a success already tracked for this period, the state
     * event is sent again here, and only this one carries the `cide` map.
     */
    override fun onAttach(view: GranularEnergyUsageContract.View) {
        this.view = view
        getStateCollection().addTo(jobsContainer)
        getGranularUsageCollection().addTo(jobsContainer)
        if (successScreenEventTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsBasicStatePrefix + BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()),
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
        }
    }

    /**
     * Drops the view and cancels both jobs. A result arriving afterwards is never delivered to a
     * view.
     */
    override fun onDetach() {
        this.view = null
        jobsContainer.clean()
    }

    /**
     * Routes the usage flow's result into `state`: the first lambda wraps a value as Success and
     * the second wraps a failure as Error.
     */
    private fun getGranularUsageCollection() = coroutineScope.launchMonitored {
        usageSummaryFlow.collectEither({ state.tryEmit(State.Success(it)) }, { state.tryEmit(State.Error(it)) })
    }

    /**
     * Runs in the main-dispatcher scope and turns each state into view updates.
     */
    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                State.Loading -> view?.showLoading()
                is State.Success -> {
                    onSuccess(it.value)
                }
                is State.Error -> {
                    onError(it.cause)
                }
            }
        }
    }

    /**
     * `flowOn` moves the facade's upstream work to the io dispatcher. `onStart` sits after it, so
     * Loading is emitted when collection begins.
     */
    private fun getGranularUsageFlow() = usageFacade
            .getGranularUsage(
                contract,
                if (isByobEvent) BatteryEnergyUsagePeriod.DAY else lastSelectedPeriod,
                eventStartDateTimeInput?.toUTC(),
                eventEndDateTimeInput?.toUTC()
            )
            .flowOn(DispatcherProvider.io)
            .onStart { state.tryEmit(State.Loading) }

    /**
     * Logs every error, but sends the error-screen analytics event only once until the period
     * changes.
     */
    private fun onError(cause: Throwable) {
        errorLogger.track(cause)
        if (!errorScreenEventTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsBasicStatePrefix +
                            BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                            ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX
                )
            )
            errorScreenEventTracked = true
        }
        view?.showError(cause)
    }

    /**
     * Caches the whole response first, because the graph drawing and totals below read these
     * fields.
     */
    private fun onSuccess(value: EnergySystemUsage) {
        granularUsageReadings = value.readings
        numberOfReadings = value.numberOfReadings
        maxReadingValue = value.maxReadingValue
        granularUsageTotalValues = value.totalValues
        graphStartDate = value.startDate
        graphEndDate = value.endDate
        stateOfChargeNumberOfReadings = value.stateOfChargeNumberOfReadings
        stateOfChargeReadings = value.stateOfChargeReadings
        this.solarProductionReadings = value.solarProductionBreakdown
        this.homeUsageReadings = value.homeUsageBreakdown
        timeZone = value.timeZone
        vppByobEventStartDateTime = value.vppByobEvent?.eventStartDateTime
        vppByobEventEndDateTime = value.vppByobEvent?.eventEndDateTime

        // The last-updated time appears only for today-so-far outside a BYOB event. When the
        // timestamp is null neither show nor hide is called, so the view keeps its previous state.
        if (lastSelectedPeriod == BatteryEnergyUsagePeriod.TODAY_SO_FAR && !isByobEvent) {
            value.lastUpdatedTimestamp?.let { view?.showLastUpdatedTimestamp(it) }
        } else {
            view?.hideLastUpdatedTimestamp()
        }

        // The find-out-more link appears only when this is a BYOB screen and the response includes
        // event data.
        if (isByobEvent && value.vppByobEvent != null) {
            view?.showByobEventFindMoreLink(value.vppByobEvent!!.vppFindMore)
        } else {
            view?.hideByobEventFindMoreLink()
        }

        // Draws the graph, then shows the totals, which also resets scrub tracking for the new
        // data.
        drawEnergySystemGraph()
        onTotalValuesSelected()

        if (!successScreenEventTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsBasicStatePrefix + BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod())
                )
            )
            successScreenEventTracked = true
        }
    }

    /**
     * A new period resets every once-per-period analytics flag before refetching, so events fire
     * again for the new period.
     */
    override fun onPeriodSelected(period: BatteryEnergyUsagePeriod) {
        lastSelectedPeriod = period
        homeButtonEventTracked = false
        solarButtonEventTracked = false
        batteryButtonEventTracked = false
        gridButtonEventTracked = false
        errorScreenEventTracked = false
        successScreenEventTracked = false
        refresh()
    }

    /**
     * Cancelling first stops a stale response for the old period from reaching `state`. The
     * collector is restarted before the new flow is built and collected, mirroring `onAttach`.
     */
    private fun refresh() {
        jobsContainer.clean()
        getStateCollection().addTo(jobsContainer)
        usageSummaryFlow = getGranularUsageFlow()
        getGranularUsageCollection().addTo(jobsContainer)
    }

    /**
     * Tracks the retry action, then refetches with the current period.
     */
    override fun onRetry() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                analyticsBasicCtaPrefix +
                        BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                        ANALYTICS_ERROR_RETRY_SUFFIX
            )
        )
        refresh()
    }

    /**
     * Only records the cancel action. No state changes.
     */
    override fun onPeriodSelectionCancelled() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticsCancelPeriodSelection))
    }

    /**
     * Home toggles only while at least one other series is visible, so the last visible series
     * cannot be hidden. For example, if only home is on, a tap does nothing and sends no event.
     */
    override fun onHomeEnergySystemSelected() {
        if (energyUsageVisibility.displaySolarProduction ||
            energyUsageVisibility.displayBatteryValues ||
            energyUsageVisibility.displayGridValues
        ) {
            energyUsageVisibility.displayHomeUsage = !energyUsageVisibility.displayHomeUsage
            if (!homeButtonEventTracked) {
                analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        analyticsBasicCtaPrefix +
                                BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                                "_" + ANALYTICS_BUTTON_HOME
                    )
                )
                homeButtonEventTracked = true
            }
            drawEnergySystemGraph()
        }
    }

    /**
     * Same guard as home: solar flips only when home, battery or grid is also on.
     */
    override fun onSolarEnergySystemSelected() {
        if (energyUsageVisibility.displayHomeUsage ||
            energyUsageVisibility.displayBatteryValues ||
            energyUsageVisibility.displayGridValues
        ) {
            energyUsageVisibility.displaySolarProduction = !energyUsageVisibility.displaySolarProduction
            if (!solarButtonEventTracked) {
                analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        analyticsBasicCtaPrefix +
                                BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                                "_" + ANALYTICS_BUTTON_SOLAR
                    )
                )
                solarButtonEventTracked = true
            }
            drawEnergySystemGraph()
        }
    }

    /**
     * Battery flips only when home, grid or solar is also on.
     */
    override fun onBatteryEnergySystemSelected() {
        if (energyUsageVisibility.displayHomeUsage ||
            energyUsageVisibility.displayGridValues ||
            energyUsageVisibility.displaySolarProduction
        ) {
            energyUsageVisibility.displayBatteryValues = !energyUsageVisibility.displayBatteryValues
            if (!batteryButtonEventTracked) {
                analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        analyticsBasicCtaPrefix +
                                BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                                "_" + ANALYTICS_BUTTON_BATTERY
                    )
                )
                batteryButtonEventTracked = true
            }
            drawEnergySystemGraph()
        }
    }

    /**
     * Grid flips only when home, battery or solar is also on.
     */
    override fun onGridEnergySystemSelected() {
        if (energyUsageVisibility.displayHomeUsage ||
            energyUsageVisibility.displayBatteryValues ||
            energyUsageVisibility.displaySolarProduction
        ) {
            energyUsageVisibility.displayGridValues = !energyUsageVisibility.displayGridValues
            if (!gridButtonEventTracked) {
                analytics.track(
                    AnalyticsData(
                        AnalyticsKind.ACTION,
                        analyticsBasicCtaPrefix +
                                BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                                "_" + ANALYTICS_BUTTON_GRID
                    )
                )
                gridButtonEventTracked = true
            }
            drawEnergySystemGraph()
        }
    }

    /**
     * Handles a scrub over one reading. `isMonthly` is true for every period except today-so-far
     * and yesterday, so it is also true for the BYOB DAY period.
     */
    override fun onPeriodSelected(usage: EnergyUsage) {
        val isMonthly = lastSelectedPeriod != BatteryEnergyUsagePeriod.TODAY_SO_FAR &&
                lastSelectedPeriod != BatteryEnergyUsagePeriod.YESTERDAY

        // Values are mapped relative to the cached totals, so this needs a prior success.
        val displayedUsageReading = DisplayEnergyUsageMapper.mapUsage(usage, granularUsageTotalValues)

        // Each row's third argument marks the other breakdown: home gets the solar breakdown flag
        // and solar gets the home breakdown flag.
        view?.showHomeUsage(displayedUsageReading.homeReading, isMonthly,
            isBreakdownGraphVisible && isSolarProductionBreakdownVisible)
        view?.showSolarUsage(displayedUsageReading.solarReading, isMonthly,
            isBreakdownGraphVisible && isHomeBreakdownViewable)
        // In breakdown mode only one direction is shown, export for the solar breakdown and import
        // otherwise. Without breakdown, both import and export are passed.
        if (isBreakdownGraphVisible) {
            view?.showBreakdownBatteryUsage(
                if (isSolarProductionBreakdownVisible) {
                    displayedUsageReading.batteryExportReading
                } else {
                    displayedUsageReading.batteryImportReading
                }, isMonthly, isHomeBreakdownViewable
            )
            view?.showBreakdownGridUsage(
                if (isSolarProductionBreakdownVisible) {
                    displayedUsageReading.gridExportReading
                } else {
                    displayedUsageReading.gridImportReading
                }, isMonthly, isHomeBreakdownViewable
            )
        } else {
            view?.showNonBreakdownBatteryUsage(
                displayedUsageReading.batteryImportReading,
                displayedUsageReading.batteryExportReading, isMonthly
            )
            view?.showNonBreakdownGridUsage(
                displayedUsageReading.gridImportReading,
                displayedUsageReading.gridExportReading, isMonthly
            )
        }

        // Fires the scrub event only on the transition from totals to a scrub. The flag is then
        // cleared until `onTotalValuesSelected` sets it again.
        if (totalReadingsCurrentlyBeingViewed) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    analyticsBasicCtaPrefix +
                            BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                            ANALYTICS_GRAPH_SCRUBBED_SUFFIX
                )
            )
        }
        totalReadingsCurrentlyBeingViewed = false

        // These periods plot weekly buckets, so the timestamp shows a date range instead of a
        // single time.
        if (lastSelectedPeriod == BatteryEnergyUsagePeriod.LAST_MONTH ||
            lastSelectedPeriod == BatteryEnergyUsagePeriod.THIS_MONTH ||
            lastSelectedPeriod == BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD ||
            lastSelectedPeriod == BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD
        ) {
            // `last()` throws if the cached readings are empty.
            val lastReading = granularUsageReadings.last()
            // Treated as the current, still-open bucket when the scrubbed reading is the final one
            // and the list holds the full expected count.
            val isCurrentMonth = lastReading.dateTime == usage.dateTime &&
                    granularUsageReadings.size == numberOfReadings
            // The scrubbed week ends at the graph end (last reading) or six days later, but never after now
            val endOfThisWeeksPeriod = if (isCurrentMonth) {
                if (graphEndDate.isAfter(currentDate) && currentDate.isAfter(usage.dateTime)) {
                    currentDate
                } else {
                    graphEndDate
                }
            } else {
                // A bucket starting on the 8th ends on the 14th. If now falls between the start
                // and that end, now is used instead.
                val endOfWeek = usage.dateTime.plusWeeks(1).minusDays(1)
                if (endOfWeek.isAfter(currentDate) && currentDate.isAfter(usage.dateTime)) {
                    currentDate
                } else {
                    endOfWeek
                }
            }
            // For example, a bucket from the 29th that ends on the 4th crosses a month, so the
            // view shows both months.
            val isDifferentMonth = usage.dateTime.month != endOfThisWeeksPeriod.month
            view?.showMonthlyScrubTimeStamp(usage.dateTime, endOfThisWeeksPeriod, isDifferentMonth)
            updateMonthlyAccessibilityIfNecessary(usage, endOfThisWeeksPeriod, isDifferentMonth, displayedUsageReading)
        } else {
            view?.displayScrubTimeStamp(usage.dateTime)
            updateAccessibilityIfNecessary(usage, displayedUsageReading)
        }
    }

    /**
     * Announces the range only when a different reading is scrubbed. Equality comes from
     * `EnergyUsage`'s own `equals`.
     */
    private fun updateMonthlyAccessibilityIfNecessary(
        usage: EnergyUsage,
        endDate: ZonedDateTime,
        isDifferentMonth: Boolean,
        displayedUsageReading: DisplayEnergyUsage
    ) {
        val accessibilityLabelHasChanged = currentlyScrubbedReading != usage
        if (accessibilityLabelHasChanged) {
            currentlyScrubbedReading = usage
            view?.handleMonthlyScrubbingAccessibility(
                usage.dateTime,
                endDate,
                isDifferentMonth,
                displayedUsageReading
            )
        }
    }

    /**
     * Single-timestamp version of the accessibility update. It also passes the breakdown flags and
     * the last battery state of charge read.
     */
    private fun updateAccessibilityIfNecessary(usage: EnergyUsage, displayedUsageReading: DisplayEnergyUsage) {
        val accessibilityLabelHasChanged = currentlyScrubbedReading != usage
        if (accessibilityLabelHasChanged) {
            currentlyScrubbedReading = usage
            view?.handleScrubbingAccessibility(
                usage.dateTime, displayedUsageReading, isHomeBreakdownViewable, isSolarProductionBreakdownVisible,
                lastReadStateOfChargePercentage, lastReadStateOfChargeBatteryState
            )
        }
    }

    /**
     * Picks the dataset: home breakdown readings, solar breakdown readings, or the combined
     * readings. The two breakdown cases pass a fixed visibility object as the first visibility
     * argument in place of the user toggles, and the two booleans after the dates mark which
     * breakdown is drawn.
     */
    private fun drawUsageGraph() {
        if (isBreakdownGraphVisible && isHomeBreakdownViewable) {
            view?.showEnergySystem(
                homeUsageReadings,
                maxReadingValue,
                numberOfReadings,
                EnergyUsageVisibility(false, true, true, true), energyUsageVisibility,
                getUsagePeriod(),
                graphStartDate, graphEndDate, true, false,
                vppByobEventStartDateTime,
                vppByobEventEndDateTime
            )
        } else if (isBreakdownGraphVisible && isSolarProductionBreakdownVisible) {
            view?.showEnergySystem(
                solarProductionReadings,
                maxReadingValue,
                numberOfReadings,
                EnergyUsageVisibility(true, true, false, true), energyUsageVisibility,
                getUsagePeriod(),
                graphStartDate, graphEndDate, false, true,
                vppByobEventStartDateTime,
                vppByobEventEndDateTime
            )
        } else {
            view?.showEnergySystem(
                granularUsageReadings,
                maxReadingValue,
                numberOfReadings,
                energyUsageVisibility, energyUsageVisibility,
                getUsagePeriod(),
                graphStartDate, graphEndDate, false, false,
                vppByobEventStartDateTime,
                vppByobEventEndDateTime
            )
        }
    }

    /**
     * The fraction is scaled and rounded, so 0.456 gives 45.6 and then 46. The stored value and
     * state are reused by later accessibility announcements.
     */
    override fun onBatteryReadingSelected(reading: StateOfChargeDetails.Reading) {
        lastReadStateOfChargePercentage = (reading.value * 100).roundToInt()
        lastReadStateOfChargeBatteryState = reading.state
        view?.showSelectedBatteryReading(lastReadStateOfChargePercentage, reading.dateTime, lastReadStateOfChargeBatteryState)
        view?.displayScrubTimeStamp(reading.dateTime)
    }

    /**
     * Toggles the battery graph. Turning it on shows the graph, passes readings when any are
     * cached and sends an analytics event. Either way the usage graph is redrawn afterwards.
     */
    override fun onStateOfChargeGraphSelected() {
        stateOfChargeIsVisible = if (stateOfChargeIsVisible) {
            view?.hideStateOfChargeGraph()
            false
        } else {
            view?.showStateOfChargeGraph()
            stateOfChargeReadings?.let {
                view?.showStateOfChargeGraph(it, stateOfChargeNumberOfReadings)
            }
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, stateOfChargeVisibilityToggledOn))
            true
        }
        drawUsageGraph()
    }

    /**
     * Totals are always shown with the `isMonthly` argument set and no breakdown markers, whatever
     * the period.
     */
    override fun onTotalValuesSelected() {
        val displayedTotalValues = DisplayEnergyUsageMapper.mapTotalUsage(granularUsageTotalValues)
        view?.showHomeUsage(displayedTotalValues.homeReading, true, false)
        view?.showSolarUsage(displayedTotalValues.solarReading, true, false)
        view?.showNonBreakdownBatteryUsage(displayedTotalValues.batteryImportReading, displayedTotalValues.batteryExportReading, true)
        view?.showNonBreakdownGridUsage(displayedTotalValues.gridImportReading, displayedTotalValues.gridExportReading, true)
        totalReadingsCurrentlyBeingViewed = true
        currentlyScrubbedReading = null
    }

    /**
     * The analytics event is sent only when the breakdown is switched on. The suffix is home when
     * the home breakdown applies and solar otherwise.
     */
    override fun onGranularUsageBreakdownSelected() {
        isBreakdownGraphVisible = !isBreakdownGraphVisible
        if (isBreakdownGraphVisible) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    analyticsBasicCtaPrefix +
                            BatteryEnergyUsagePeriodAnalyticsMapper.map(getUsagePeriod()) +
                            if (isHomeBreakdownViewable) HOME_BREAKDOWN_VISIBILITY_SUFFIX
                            else SOLAR_BREAKDOWN_VISIBILITY_SUFFIX
                )
            )
        }
        drawUsageGraph()
    }

    /**
     * Tracks the link tap before handing the URL to the view for navigation.
     */
    override fun onByobEventFindOutMoreSelected(findMoreLink: WebUrl) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticsByobEventFindOutMore))
        view?.navigateToWebLink(findMoreLink)
    }

    /**
     * Returns nothing. It shows or hides selectors and recomputes the breakdown flags from the
     * current toggles and data.
     */
    private fun getEnergySystemDisplayVisibility() {
        // State of charge is offered for today-so-far outside events, or for an event whose start
        // day of year matches today's in the response's time zone.
        val shouldDisplayStateOfCharge = (
            !isByobEvent && lastSelectedPeriod == BatteryEnergyUsagePeriod.TODAY_SO_FAR
            ) ||
            (
                isByobEvent && vppByobEventStartDateTime != null &&
                vppByobEventStartDateTime!!.dayOfYear == ZonedDateTime.now(timeZone).dayOfYear
                )

        // Hiding the selector also closes an open state-of-charge graph, so the graph and the flag
        // stay consistent.
        if (shouldDisplayStateOfCharge && stateOfChargeReadings != null) {
            view?.showBatteryStateOfChargeSelector()
        } else {
            view?.hideBatteryStateOfChargeSelector()
            if (stateOfChargeIsVisible) {
                view?.hideStateOfChargeGraph()
                stateOfChargeIsVisible = false
            }
        }

        // Solar only gives the solar breakdown, home only gives the home breakdown, and any other
        // mix hides the selector and forces the breakdown off.
        if (!energyUsageVisibility.displayBatteryValues &&
            !energyUsageVisibility.displayGridValues &&
            !energyUsageVisibility.displayHomeUsage
        ) {
            view?.showSolarBreakdownSelector()
            isSolarProductionBreakdownVisible = true
            isHomeBreakdownViewable = false
        } else if (!energyUsageVisibility.displayBatteryValues &&
            !energyUsageVisibility.displayGridValues &&
            !energyUsageVisibility.displaySolarProduction
        ) {
            view?.showHomeBreakdownSelector()
            isHomeBreakdownViewable = true
            isSolarProductionBreakdownVisible = false
        } else {
            view?.hideBreakdownSelector()
            isHomeBreakdownViewable = false
            isSolarProductionBreakdownVisible = false
            isBreakdownGraphVisible = false
        }
    }

    /**
     * Flags must be recomputed before drawing, because `drawUsageGraph` chooses its dataset from
     * them.
     */
    private fun drawEnergySystemGraph() {
        getEnergySystemDisplayVisibility()
        drawUsageGraph()
    }
}
