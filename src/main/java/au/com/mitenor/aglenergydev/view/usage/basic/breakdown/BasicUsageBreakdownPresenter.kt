/*
 * Drives a basic usage breakdown screen by turning a breakdown source into loading, success and
 * error states. The source is chosen from a non-empty full breakdown URL if one was supplied,
 * otherwise from the contract and period id. All states pass through one state stream that a
 * single collector job renders onto the view. A successful result may get an extra reading built
 * from the previous period's last read, and it also sets the no-data flag, the accessibility
 * announcements and the one-time analytics. Point taps, unit changes and retries reuse or rebuild
 * the stored breakdown and the source flow.
 */
package au.com.mitenor.aglenergydev.view.usage.basic.breakdown

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.rightMap
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import app.ui.callbacks.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import java.util.Locale

class BasicUsageBreakdownPresenter(
    private val usageFacade: UsageContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val contract: EnergyContract,
    private val periodId: String,
    private val isCurrentPeriod: Boolean,
    private val lastReadPreviousPeriod: PeriodSummary.BasicUsageValue?,
    pastPeriodIndex: Int,
    private val cide: String?,
    private val fullBreakdownUrl: String?
) : BasicUsageBreakdownContract.Presenter {

    /**
     * Rendering runs on the main dispatcher so view calls happen there, while the source flows
     * move their upstream work to io through flowOn.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    /**
     * Reassigned on attach, unit change and retry, and lateinit, so collecting it before onAttach
     * throws.
     */
    private lateinit var usageBreakdownFlow: @JvmSuppressWildcards Flow<Either<@JvmSuppressWildcards UsageBreakdown.Basic>>

    private val state = PublishFlow<State>()
    private val jobsContainer = JobsContainer()
    private lateinit var preferredMeasurementUnitState: PreferredMeasurementUnit
    /**
     * Set only when a Success is rendered, so onPointTapped and getTodaysPointIndex throw
     * UninitializedPropertyAccessException if called before the first success.
     */
    private lateinit var basicUsageBreakdown: UsageBreakdown.Basic
    /**
     * Stays true until the first success is rendered, and selects a title announcement versus an
     * initial-reading announcement.
     */
    private var isInitialLoad = true
    private lateinit var currentlySelectedMeasurementUnit: PreferredMeasurementUnit
    private var view: BasicUsageBreakdownContract.View? = null
    /**
     * A resource type whose string is "GAS" gives "app:usage:gas:current-smartbasic-breakdown" for
     * the current period, and with pastPeriodIndex 2 gives
     * "app:usage:gas:previous-smartbasic-breakdown-2".
     */
    private val pageViewEvent = if (isCurrentPeriod) {
        "app:usage:${contract.resourceType.toString()
            .toLowerCase(Locale.getDefault())}:current-smartbasic-breakdown"
    } else {
        "app:usage:${contract.resourceType.toString()
            .toLowerCase(Locale.getDefault())}:previous-smartbasic-breakdown-$pastPeriodIndex"
    }
    /**
     * True when every reading's cost type is NONE, which includes an empty reading list because
     * all() on an empty list is true.
     */
    private var isNoDataState = false
    /**
     * Once set it is never reset here, so every later success shows the submitted message in place
     * of the meter read entry.
     */
    var isMeterReadSubmittedSuccessfully = false

    /**
     * These guards make each analytics event fire at most once per presenter, even across retries
     * and unit changes.
     */
    private var successScreenEventTracked = false
    private var errorScreenEventTracked = false

    override fun onAttach(view: BasicUsageBreakdownContract.View) {
        this.view = view
        // A non-empty URL takes precedence, and periodId is not used on that path.
        usageBreakdownFlow = if (!fullBreakdownUrl.isNullOrEmpty()) {
            getUsageBreakdownFlowServiceHub(fullBreakdownUrl)
        } else {
            getUsageBreakdownFlow()
        }
        // Read once here, and the same value is reused by onRetry.
        preferredMeasurementUnitState = usageFacade.getPreferredMeasurementUnit()
        // The renderer is launched before the source collection, and both jobs go into
        // jobsContainer so onDetach and onRetry can clean them together.
        getStateCollection().addTo(jobsContainer)
        getUsageBreakdownCollection(preferredMeasurementUnitState).addTo(jobsContainer)
    }

    /**
     * The unit is bound when the job is launched, so every Success from this collection carries
     * that unit, and every Left becomes an Error.
     */
    private fun getUsageBreakdownCollection(preferredMeasurementUnit: PreferredMeasurementUnit) =
        coroutineScope.launchMonitored {
            usageBreakdownFlow.collectEither(
                onSuccess = { state.tryEmit(State.Success(it, preferredMeasurementUnit)) },
                onError = { state.tryEmit(State.Error(it)) }
            )
        }

    private fun getStateCollection(): Job = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                is State.Loading -> view?.showLoading()
                is State.Success -> {
                    // The extra reading is appended only when both amount and quantity are
                    // non-null, which is what the non-null assertions in appendlastPreviousRead
                    // depend on.
                    basicUsageBreakdown =
                        if (lastReadPreviousPeriod != null && lastReadPreviousPeriod.usageAmount != null && lastReadPreviousPeriod.usageQuantity != null) {
                            it.value.copy(
                                readings = appendlastPreviousRead(
                                    it.value.readings,
                                    it.value.billPeriod,
                                    lastReadPreviousPeriod
                                )
                            )
                        } else {
                            it.value
                        }
                    currentlySelectedMeasurementUnit = it.unit
                    // Checked on the possibly extended list, and since the appended reading has
                    // cost type DEBIT, appending it always makes this false.
                    isNoDataState = basicUsageBreakdown.readings.all { reading ->
                        reading.consumption.costType == UsageBreakdown.Basic.Reading.Consumption.CostType.NONE
                    }
                    // Any open point detail is hidden before the chart is redrawn from the new
                    // breakdown.
                    view?.hideBreakdownPointDetails()
                    view?.initialiseUsageBreakdown(
                            basicUsageBreakdown,
                            contract.resourceType,
                            currentlySelectedMeasurementUnit,
                            basicUsageBreakdown.unitOfMeasurement,
                            isInitialLoad
                        )
                    view?.showBillPeriodProgress(basicUsageBreakdown.billPeriod)
                    // The first success announces the title, while later successes, such as after
                    // a unit change, announce the initial reading instead.
                    if (isInitialLoad) {
                        // getOrNull turns a -1 index from getTodaysPointIndex into null, and the
                        // latest consumption is passed only for the current period.
                        view?.announceTitleForAccessibility(
                            isNoDataState,
                            basicUsageBreakdown.billPeriod,
                            isCurrentPeriod,
                            basicUsageBreakdown.readings.size,
                            basicUsageBreakdown.readings.getOrNull(getTodaysPointIndex()),
                            if (isCurrentPeriod) basicUsageBreakdown.readings.lastOrNull()?.consumption else null,
                            basicUsageBreakdown.unitOfMeasurement
                        )
                        if (!isCurrentPeriod) {
                            view?.setHistoricalBillProgress(contract.resourceType)
                        }
                        isInitialLoad = false
                    } else {
                        view?.announceInitialReadingForAccessibility()
                    }
                    if (!successScreenEventTracked) {
                        AnalyticsTracker.track(
                            AnalyticsKind.STATE,
                            pageViewEvent,
                            cide?.let { mapOf(CIDE_KEY to it) },
                            analytics
                        )
                        successScreenEventTracked = true
                    }
                    if (isCurrentPeriod) {
                        // Uses the unextended value, whose ssmrValue matches because the copy
                        // changes only the readings.
                        evaluateSsmrDisplay(it.value.ssmrValue)
                    }
                }
                is State.Error -> {
                    // Every error is logged and shown, but its analytics event fires only on the
                    // first error.
                    errorLogger.track(it.cause)
                    view?.showError(it.cause)
                    if (!errorScreenEventTracked) {
                        AnalyticsTracker.track(
                            AnalyticsKind.STATE,
                            "$pageViewEvent$ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX",
                            cide?.let { mapOf(CIDE_KEY to it) },
                            analytics
                        )
                        errorScreenEventTracked = true
                    }
                }
            }
        }
    }

    // Index of the last reading that is not a projection, or -1 if there is none
    private fun getTodaysPointIndex(): Int {
        val readings = basicUsageBreakdown.readings
        // The scan runs from the end, so for types [non-projection, non-projection, PROJECTION] it
        // returns 1, and an appended SSMR reading counts as today's point.
        for (i in readings.indices.reversed()) {
            if (readings[i].consumption.type != UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.PROJECTION) {
                return i
            }
        }
        return -1
    }

    /**
     * The cast throws ClassCastException for any other breakdown subtype, and onStart emits
     * Loading each time the flow is collected.
     */
    private fun getUsageBreakdownFlow(): Flow<Either<@JvmSuppressWildcards UsageBreakdown.Basic>> =
        usageFacade.getBasicUsageBreakdown(
            contract,
            periodId,
            isCurrentPeriod
        ).rightMap { it as UsageBreakdown.Basic }
            .onStart { state.tryEmit(State.Loading) }
            .flowOn(DispatcherProvider.io)

    /**
     * Same as getUsageBreakdownFlow except that the breakdown is fetched from the given URL, with
     * only isCurrentPeriod passed alongside it.
     */
    private fun getUsageBreakdownFlowServiceHub(url: String): Flow<Either<@JvmSuppressWildcards UsageBreakdown.Basic>> =
        usageFacade.getBasicUsageBreakdownUrlPassed(
            url,
            isCurrentPeriod
        ).rightMap { it as UsageBreakdown.Basic }
            .onStart { state.tryEmit(State.Loading) }
            .flowOn(DispatcherProvider.io)

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    /**
     * Rebuilding the source makes the new collection emit Loading first, and its results are
     * tagged with the chosen unit before that unit is stored through the facade.
     */
    override fun onPreferredMeasurementUnitSelected(unit: PreferredMeasurementUnit) {
        usageBreakdownFlow = if (!fullBreakdownUrl.isNullOrEmpty()) {
            getUsageBreakdownFlowServiceHub(fullBreakdownUrl)
        } else {
            getUsageBreakdownFlow()
        }
        getUsageBreakdownCollection(unit)
        usageFacade.setPreferredMeasurementUnit(unit)
    }

    override fun onPointTapped(indexSelected: Int, yCoordinate: Float) {
        // Marks exactly the tapped index as selected and clears the rest, but an out-of-range
        // index selects nothing and then throws at the readings lookup below.
        val readings = basicUsageBreakdown.readings.mapIndexed { index, reading ->
            if (indexSelected == index) {
                reading.copy(
                    isSelected = true
                )
            } else {
                reading.copy(isSelected = false)
            }
        }
        // Kept so that later taps and the redraw see the selection, until a new Success replaces
        // the breakdown.
        basicUsageBreakdown = basicUsageBreakdown.copy(readings = readings)
        // The flags tell the view whether the tapped point is today's point and whether it is the
        // first point.
        view?.showBreakdownPointDetails(
            yCoordinate,
            basicUsageBreakdown.readings[indexSelected],
            getTodaysPointIndex() == indexSelected,
            currentlySelectedMeasurementUnit,
            basicUsageBreakdown.unitOfMeasurement,
            isCurrentPeriod,
            isNoDataState,
            indexSelected == 0
        )
        view?.updateUsageBreakdown(
            basicUsageBreakdown,
            contract.resourceType,
            currentlySelectedMeasurementUnit,
            basicUsageBreakdown.unitOfMeasurement
        )
    }

    override fun onEnterMeterRead() {
        view?.navigateToMeterRead(cide)
    }

    override fun meterReadSuccessfullySubmitted() {
        isMeterReadSubmittedSuccessfully = true
    }

    /**
     * With an SSMR value and no submission the entry is shown, after any submission the submitted
     * message is shown whatever the value, and otherwise the entry is hidden.
     */
    private fun evaluateSsmrDisplay(ssmrValue: UsageBreakdown.Basic.SSMRValue?) {
        if (ssmrValue != null && !isMeterReadSubmittedSuccessfully) {
            view?.displayMeterReadEntry()
        } else if (isMeterReadSubmittedSuccessfully) {
            view?.displayMeterReadSubmittedMessage()
        } else {
            view?.hideMeterReadEntry()
        }
    }

    /**
     * Restarts both the renderer and the source from scratch, using the unit read at attach.
     */
    override fun onRetry() {
        jobsContainer.clean()
        getStateCollection().addTo(jobsContainer)
        usageBreakdownFlow = if (!fullBreakdownUrl.isNullOrEmpty()) {
            getUsageBreakdownFlowServiceHub(fullBreakdownUrl)
        } else {
            getUsageBreakdownFlow()
        }
        getUsageBreakdownCollection(preferredMeasurementUnitState).addTo(jobsContainer)
    }

    /**
     * The added reading is dated at the bill period end, typed SSMR with a DEBIT cost and left
     * unselected, and a null amount or quantity would throw NullPointerException.
     */
    private fun appendlastPreviousRead(
        mappedReadings: List<UsageBreakdown.Basic.Reading>,
        billPeriod: UsageBreakdown.Basic.BillPeriod,
        lastReadPreviousPeriod: PeriodSummary.BasicUsageValue?
    ) = mappedReadings.plus(
        UsageBreakdown.Basic.Reading(
            billPeriod.endDate,
            UsageBreakdown.Basic.Reading.Consumption(
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.SSMR,
                quantity = lastReadPreviousPeriod?.usageQuantity!!,
                cost = lastReadPreviousPeriod.usageAmount!!,
                costType = UsageBreakdown.Basic.Reading.Consumption.CostType.DEBIT
            ),
            false
        )
    )

    /**
     * Loading, Success and Error are the only states the renderer handles, and Success carries the
     * unit the data should be shown in.
     */
    sealed class State {
        object Loading : State()
        data class Success(
            val value: UsageBreakdown.Basic,
            val unit: PreferredMeasurementUnit
        ) : State()

        data class Error(val cause: Throwable) : State()
    }

    private companion object {
        const val ANALYTICS_ERROR_SCREEN_APPEARED_SUFFIX = "-error"
        const val CIDE_KEY = "cide"
    }
}
