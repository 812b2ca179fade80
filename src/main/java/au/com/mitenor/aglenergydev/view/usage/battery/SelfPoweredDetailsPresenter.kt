/*
 * Loads self-powered energy details for one contract and the selected period, and drives a view
 * through loading, success and error states. The facade's Single emits Loading when subscribed,
 * then its result or failure is wrapped as Success or Error and pushed into a relay. The state
 * subscription renders each state on the main thread and caches the readings, totals, end date and
 * reading count that the later scrub and total callbacks read. Analytics flags make each state
 * event fire once per selected period. The state subscription must exist before the load
 * subscribes, because the relay does not replay.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware
import au.com.mitenor.aglenergydev.view.battery.EnergyValueMapper
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.ZonedDateTime

internal class SelfPoweredDetailsPresenter(
    private val usageFacade: UsageContract.Facade,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contract: EnergyContract,
    private val cide: String?
) : SelfPoweredDetailsContract.Presenter {

    /**
     * The relay only carries these three states, and the state subscription renders each one.
     */
    sealed class State {
        object Loading : State()
        data class Success(val value: SelfPoweredDetails) : State()
        data class Error(val cause: Throwable) : State()
    }

    private companion object {
        const val ANALYTICS_GRAPH_SCRUBBED_SUFFIX = "_graph-scrub"

        const val ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX = "-error"

        const val ANALYTICS_ERROR_RETRY_SUFFIX = "-error_retry"

        const val CIDE_KEY = "cide"
    }

    /**
     * The enum constant's name is lowercased, so all three analytics keys below share the same
     * meter segment.
     */
    private val meterType = contract.meterType.name.lowercase()
    private val analyticsBasicStatePrefix = "app:usage:electricity:$meterType:battery:selfpowered-"
    private val analyticsBasicCtaPrefix = "cta.usage:electricity:$meterType:battery:selfpowered-"
    private val analyticsCancelPeriodSelected =
        "cta.usage:electricity:$meterType:battery-selfpowered_cancel"

    /**
     * A PublishRelay never terminates and does not replay, so load failures arrive as Error values
     * without ending the stream, but anything emitted before a subscriber exists is lost.
     */
    private val state = PublishRelay.create<State>()
    private val disposables = CompositeDisposable()

    private var view: SelfPoweredDetailsContract.View? = null
    /**
     * Captured once at construction; every later clamp of a monthly scrub range compares against
     * this fixed instant.
     */
    private val currentDate = ZonedDateTime.now()
    private var lastSelectedPeriod = BatteryEnergyUsagePeriod.TODAY_SO_FAR
    /**
     * The period argument is read when the Single is built, so this first load is always
     * TODAY_SO_FAR, and a new period needs a rebuilt Single (see refresh).
     */
    private var selfPoweredDetailsObservable = getSelfPoweredDetailsObservable()
    /**
     * These lateinit values are set only when a Success is rendered; the total and scrub callbacks
     * rely on one having been handled first.
     */
    private lateinit var readings: List<SelfPoweredDetails.Reading>
    private lateinit var periodEndDate: ZonedDateTime
    private var maxNumberOfReadings: Int = 0
    /**
     * These flags are reset only by periodSelected, so a retry that fails again does not re-track
     * the error screen.
     */
    private var errorScreenEventTracked = false
    private var successScreenEventTracked = false
    /**
     * True while totals are shown; the first scrub after that tracks a graph-scrub event and
     * clears it.
     */
    private var totalReadingsCurrentlyBeingViewed = true
    private lateinit var totalDetails: SelfPoweredDetails.Reading

    override fun onAttach(view: SelfPoweredDetailsContract.View) {
        this.view = view

        // The state subscription is added first so the Loading emitted on subscribe reaches it.
        getStateSubscription().addTo(disposables)
        getSelfPoweredDetailsSubscription().addTo(disposables)

        // On a re-attach after data was already shown, the screen event is sent again with the
        // cide extra; on a first attach the Success handler tracks it instead.
        if (successScreenEventTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    "$analyticsBasicStatePrefix${
                        BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)
                    }",
                    cide?.let { mapOf(CIDE_KEY to cide) }
                )
            )
        }
    }

    override fun onDetach() {
        view = null
        // clear disposes the subscriptions but keeps the container usable for the next attach or
        // refresh.
        disposables.clear()
    }

    override fun onRetry() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                "$analyticsBasicCtaPrefix${BatteryEnergyUsagePeriodAnalyticsMapper.map(
                    lastSelectedPeriod
                )}$ANALYTICS_ERROR_RETRY_SUFFIX"
            )
        )
        refresh()
    }

    /**
     * Resetting both flags lets the new period's screen state be tracked once.
     */
    override fun periodSelected(period: BatteryEnergyUsagePeriod) {
        lastSelectedPeriod = period
        errorScreenEventTracked = false
        successScreenEventTracked = false
        refresh()
    }

    override fun periodSelectionCancelled() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                analyticsCancelPeriodSelected
            )
        )
    }

    override fun totalSelfPoweredValuesSelected() {
        displayTotalSelfPoweredInformation()
        totalReadingsCurrentlyBeingViewed = true
    }

    /**
     * Shows one chart point's shares, scaling fractions to percentages for the detail text.
     */
    override fun batteryNonDailyReadingPointSelected(reading: SelfPoweredDetails.Reading) {
        view?.displaySelfPoweredOverview(
            reading.solarDetails.percentage,
            reading.batteryDetails.percentage,
            reading.gridDetails.percentage
        )

        view?.displaySelfPoweredDetails(
            reading.selfPoweredPercentage * 100,
            reading.solarDetails.percentage * 100,
            reading.batteryDetails.percentage * 100,
            reading.gridDetails.percentage * 100,
            EnergyValueMapper.formatReadingForDisplay(reading.solarDetails.value),
            EnergyValueMapper.formatReadingForDisplay(reading.batteryDetails.value),
            EnergyValueMapper.formatReadingForDisplay(reading.gridDetails.value)
        )

        // Points without a dateTime update the values but no timestamp.
        reading.dateTime?.let {
            when (lastSelectedPeriod) {
                // In these periods a point covers a range, so both ends are computed.
                BatteryEnergyUsagePeriod.THIS_MONTH,
                BatteryEnergyUsagePeriod.LAST_MONTH,
                BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD,
                BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD -> {
                    // Only when the chart is full does the last point end at the period end. If
                    // the period ends after now and the point began before now, it ends now
                    // instead: with a period end on the 31st, now on the 20th and a start on the
                    // 15th, it shows 15th to 20th.
                    val endDate = if (readings.last() == reading && readings.size == maxNumberOfReadings) {
                        if (periodEndDate.isAfter(currentDate) && currentDate.isAfter(it)) {
                            currentDate
                        } else {
                            periodEndDate
                        }
                    } else {
                        // Other points span seven days ending the day before the next week. A
                        // start on the 15th gives the 21st, but if now is the 18th (after the
                        // start) the end is clamped to the 18th.
                        it.plusWeeks(1)
                            .minusDays(1)
                            .takeIf { date -> !date.isAfter(currentDate) || !currentDate.isAfter(it) } ?: currentDate
                    }
                    // A range such as 29 Jan to 4 Feb crosses a month, so both ends show the
                    // month.
                    view?.displayScrubbingTimestampForMonthlyPoint(
                        startingPointDateTime = it,
                        finishingPointDateTime = endDate,
                        displayMonthlyForBothTimestamps = it.month != endDate.month
                    )
                }
                else -> {
                    view?.displayScrubbingTimestampForWeeklyOrYearlyPoint(
                        it,
                        lastSelectedPeriod
                    )
                }
            }
        }

        // Only the move from totals to a point is tracked; later scrubs are not tracked until
        // totals are selected again.
        if (totalReadingsCurrentlyBeingViewed) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    "$analyticsBasicCtaPrefix${
                        BatteryEnergyUsagePeriodAnalyticsMapper.map(
                            lastSelectedPeriod
                        )
                    }$ANALYTICS_GRAPH_SCRUBBED_SUFFIX"
                )
            )
        }
        totalReadingsCurrentlyBeingViewed = false
    }

    /**
     * Values come from the first reading of the pair; its timestamp range uses both readings'
     * dateTimes and is shown only when both are present.
     */
    override fun batteryDailyReadingPointSelected(readings: Pair<SelfPoweredDetails.Reading, SelfPoweredDetails.Reading>) {
        view?.displaySelfPoweredOverview(
            readings.first.solarDetails.percentage,
            readings.first.batteryDetails.percentage,
            readings.first.gridDetails.percentage
        )

        view?.displaySelfPoweredDetails(
            readings.first.selfPoweredPercentage * 100,
            readings.first.solarDetails.percentage * 100,
            readings.first.batteryDetails.percentage * 100,
            readings.first.gridDetails.percentage * 100,
            EnergyValueMapper.formatReadingForDisplay(readings.first.solarDetails.value),
            EnergyValueMapper.formatReadingForDisplay(readings.first.batteryDetails.value),
            EnergyValueMapper.formatReadingForDisplay(readings.first.gridDetails.value)
        )

        if (readings.first.dateTime != null && readings.second.dateTime != null) {
            view?.displayScrubbingTimestampForDailyPoint(
                Pair(
                    readings.first.dateTime!!,
                    readings.second.dateTime!!
                )
            )
        }

        if (totalReadingsCurrentlyBeingViewed) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    "$analyticsBasicCtaPrefix${
                        BatteryEnergyUsagePeriodAnalyticsMapper.map(
                            lastSelectedPeriod
                        )
                    }$ANALYTICS_GRAPH_SCRUBBED_SUFFIX"
                )
            )
        }
        totalReadingsCurrentlyBeingViewed = false
    }

    private fun displayTotalSelfPoweredInformation() {
        totalDetails.let {
            view?.displaySelfPoweredOverview(
                it.solarDetails.percentage,
                it.batteryDetails.percentage,
                it.gridDetails.percentage
            )

            view?.displaySelfPoweredDetails(
                it.selfPoweredPercentage * 100,
                it.solarDetails.percentage * 100,
                it.batteryDetails.percentage * 100,
                it.gridDetails.percentage * 100,
                EnergyValueMapper.formatReadingForDisplay(it.solarDetails.value),
                EnergyValueMapper.formatReadingForDisplay(it.batteryDetails.value),
                EnergyValueMapper.formatReadingForDisplay(it.gridDetails.value)
            )
        }
    }

    /**
     * doOnSubscribe sits upstream of subscribeOn, so Loading can be pushed from an io thread; the
     * state subscription moves it to the main thread.
     */
    private fun getSelfPoweredDetailsObservable(): Single<SelfPoweredDetails> {
        return usageFacade.getSelfPoweredDetails(
            contract.id,
            lastSelectedPeriod
        ).doOnSubscribe { state.accept(State.Loading) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()
    }

    /**
     * Both outcomes go into the relay instead of straight to the view, so all rendering runs
     * through one path.
     */
    private fun getSelfPoweredDetailsSubscription() =
        selfPoweredDetailsObservable.subscribe(
            {
                state.accept(State.Success(it))
            },
            { state.accept(State.Error(it)) }
        )

    private fun getStateSubscription() =
        state.observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    is State.Loading -> view?.showLoading()
                    is State.Success -> {
                        // These are cached for the scrub and total callbacks, which receive only a
                        // reading and need the period bounds and reading count.
                        periodEndDate = state.value.graphEndDate
                        readings = state.value.readings
                        this.totalDetails = state.value.totalDetails
                        this.maxNumberOfReadings = state.value.maxReadings

                        // The last-updated time shows only for TODAY_SO_FAR, and only when
                        // present; other periods hide it.
                        if (lastSelectedPeriod == BatteryEnergyUsagePeriod.TODAY_SO_FAR) {
                            state.value.lastUpdatedTimestamp?.let {
                                view?.displayLastUpdatedTimestamp(it)
                            }
                        } else {
                            view?.hideLastUpdatedTimestamp()
                        }

                        displayTotalSelfPoweredInformation()

                        view?.displaySelfPoweredRollingChart(
                            maxNumberOfReadings = state.value.maxReadings,
                            selfPoweredReadings = state.value.readings,
                            selectedBatteryEnergyUsagePeriod = lastSelectedPeriod,
                            chartStartDateTime = state.value.graphStartDate,
                            chartEndDateTime = state.value.graphEndDate
                        )

                        // Unlike the re-attach event, this event carries no cide extra.
                        if (!successScreenEventTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    "$analyticsBasicStatePrefix${
                                        BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)
                                    }"
                                )
                            )
                            successScreenEventTracked = true
                        }
                    }
                    is State.Error -> {
                        // Each error is logged, though its screen event is tracked at most once
                        // per period.
                        errorLogger.track(state.cause)
                        if (!errorScreenEventTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    "$analyticsBasicStatePrefix${
                                        BatteryEnergyUsagePeriodAnalyticsMapper.map(lastSelectedPeriod)
                                    }$ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX"
                                )
                            )
                            errorScreenEventTracked = true
                        }
                        view?.showError(state.cause)
                    }
                }
            }

    /**
     * The old load and state subscription are disposed. The state subscription is re-added before
     * the load so Loading is not lost, and the Single is rebuilt so it requests the current
     * lastSelectedPeriod instead of the period captured earlier.
     */
    private fun refresh() {
        disposables.clear()
        getStateSubscription().addTo(disposables)
        selfPoweredDetailsObservable = getSelfPoweredDetailsObservable()
        getSelfPoweredDetailsSubscription().addTo(disposables)
    }
}
