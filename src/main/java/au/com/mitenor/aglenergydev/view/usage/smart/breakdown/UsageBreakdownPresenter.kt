package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.entity.data.isServiceHubEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.PeriodType
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownAnalyticsMapper
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Loads one smart usage breakdown (a day of hourly entries or a period of daily entries) and
 * keeps the focused entry and the preferred unit in step with the view.
 *
 * pastUsagePeriod identifies which previous period is shown and only names the analytics of
 * previous periods; it is handed on unchanged when the user drills into an entry.
 */
class UsageBreakdownPresenter(
    private val usageFacade: UsageContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val pastUsagePeriod: Int,
    private val meteredContract: EnergyContract,
    private val periodId: String,
    private val frequencyId: String,
    private val isCurrentPeriod: Boolean,
    private val costInDollars: String?,
    private val fullBreakdownUrl: String?,
    private val featureRepository: FeatureRepository
) : UsageBreakdownContract.Presenter {

    /**
     * The three states pushed through the relay. Error keeps its cause so it can be both logged
     * and shown.
     */
    sealed class State {
        object Loading : State()
        data class Success(val value: UsageBreakdown.Smart) : State()
        data class Error(val cause: Throwable) : State()
    }

    private companion object {
        /**
         * Key under which costInDollars is attached to the screen-appear event, and only when it
         * is not null.
         */
        const val CIDE_KEY = "cide"
    }

    /**
     * Worked out once and handed to every view call and to onward navigation.
     */
    private val periodType = if (isCurrentPeriod) PeriodType.CURRENT else PeriodType.PREVIOUS

    /**
     * The relay does not replay, so the state subscription is made before the breakdown request
     * is subscribed; otherwise the Loading emitted in doOnSubscribe would be lost.
     */
    private val state = PublishRelay.create<State>()
    private val disposables = CompositeDisposable()

    private var view: UsageBreakdownContract.View? = null
    private var preferredMeasurementUnit = usageFacade.getPreferredMeasurementUnit()

    /**
     * The last breakdown loaded. Unit changes redraw it without a new request, since every entry
     * carries both the amount and the quantity.
     */
    private var usageBreakdown: UsageBreakdown.Smart? = null

    /**
     * Subscribed to its source once; a result that arrives while detached is replayed on the next
     * attach.
     */
    private var usageBreakdownObservable = getUsageBreakdownObservable()
    /**
     * Guards against a double count. A result replayed on re-attach emits Success again, and
     * onAttach has already tracked that appearance.
     */
    private var successScreenEventTracked = false

    override fun onAttach(view: UsageBreakdownContract.View) {
        this.view = view

        // Coming back to a loaded breakdown, e.g. from a deeper one: the unit may have been changed
        // there, so the breakdown is shown again in the stored unit and the screen counts as
        // appearing again. Checked before subscribing, since a first load may arrive at once.
        usageBreakdown?.let { breakdown ->
            val storedUnit = usageFacade.getPreferredMeasurementUnit()
            if (storedUnit != preferredMeasurementUnit) {
                preferredMeasurementUnit = storedUnit
                view.showBreakdown(breakdown, periodType, meteredContract.resourceType, storedUnit)
            }
            trackScreenAppeared(breakdown)
        }

        // State first, so the Loading from doOnSubscribe has a subscriber to reach.
        getStateSubscription().addTo(disposables)
        getUsageBreakdownSubscription().addTo(disposables)
    }

    override fun onDetach() {
        // The view is dropped first, so any emission that is still in flight reaches no view.
        view = null
        // clear() rather than dispose() keeps the container usable for the next attach or retry.
        disposables.clear()
    }

    override fun onRetry() {
        // Clearing first drops the failed request, then a fresh one is built, since the
        // subscription-aware Single never goes back to its source.
        disposables.clear()
        getStateSubscription().addTo(disposables)
        usageBreakdownObservable = getUsageBreakdownObservable()
        getUsageBreakdownSubscription().addTo(disposables)
    }

    override fun onItemFocused(item: UsageBreakdown.Smart.Section.Entry?) {
        view?.showEntry(item, preferredMeasurementUnit)
    }

    /**
     * Only an entry that names its own period and frequency has a deeper breakdown; with the
     * service hub on, the deeper breakdown is loaded from the entry's usage URL, so that is needed
     * too. Other entries (e.g. the hours of a day) ignore the tap.
     */
    override fun onItemSelected(entry: UsageBreakdown.Smart.Section.Entry) {
        if (entry.periodId == null || entry.frequencyId == null) return
        if (featureRepository.enabled.isServiceHubEnabled() && entry.usageUrl.isNullOrEmpty()) return

        view?.navigateToBreakdown(pastUsagePeriod, meteredContract, entry, periodType, costInDollars)
    }

    /**
     * The choice is stored for every usage screen. Before the first load there is nothing to
     * redraw, and the loaded breakdown will be shown in the new unit.
     */
    override fun onPreferredMeasurementUnitSelected(preferredMeasurementUnit: PreferredMeasurementUnit) {
        this.preferredMeasurementUnit = preferredMeasurementUnit
        usageFacade.setPreferredMeasurementUnit(preferredMeasurementUnit)

        usageBreakdown?.let { breakdown ->
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    UsageBreakdownAnalyticsMapper.mapUnitAnalytics(
                        preferredMeasurementUnit,
                        breakdown,
                        meteredContract.resourceType,
                        isCurrentPeriod
                    )
                )
            )
            view?.showBreakdown(breakdown, periodType, meteredContract.resourceType, preferredMeasurementUnit)
        }
    }

    /**
     * With a full breakdown URL (service hub and past usage screens) the breakdown is loaded from
     * it; otherwise it is looked up by contract, period and frequency.
     */
    private fun getUsageBreakdownObservable(): Single<UsageBreakdown.Smart> {
        // An empty URL counts as absent and falls back to the lookup by contract, period and
        // frequency.
        val source = if (!fullBreakdownUrl.isNullOrEmpty()) {
            usageFacade.getUsageBreakdownUrlPassed(fullBreakdownUrl)
        } else {
            usageFacade.getUsageBreakdown(meteredContract, periodId, frequencyId)
        }
        // A basic breakdown here fails the cast and is shown as an error.
        return source.map { it as UsageBreakdown.Smart }
            .doOnSubscribe { state.accept(State.Loading) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()
    }

    /**
     * Called again on every attach. Once a result has come in, the subscription-aware Single hands
     * it back without a new request.
     */
    private fun getUsageBreakdownSubscription() =
        usageBreakdownObservable.subscribe(
            { state.accept(State.Success(it)) },
            { state.accept(State.Error(it)) }
        )

    /**
     * doOnSubscribe sits above subscribeOn, so Loading is accepted on an io thread. The view calls
     * are moved back to the main thread here.
     */
    private fun getStateSubscription() =
        state.observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    is State.Loading -> view?.showLoading()
                    is State.Success -> {
                        // Stored before drawing, so later unit changes and re-attaches redraw this
                        // breakdown.
                        usageBreakdown = state.value
                        view?.showBreakdown(
                            state.value,
                            periodType,
                            meteredContract.resourceType,
                            preferredMeasurementUnit
                        )
                        // Only the first load is tracked here; onAttach tracks the later
                        // appearances.
                        if (!successScreenEventTracked) {
                            trackScreenAppeared(state.value)
                            successScreenEventTracked = true
                        }
                    }
                    is State.Error -> {
                        // Logged even while detached, when no view is left to show the error.
                        errorLogger.track(state.cause)
                        view?.showError(periodType, state.cause)
                    }
                }
            }

    /**
     * Counts one appearance of the loaded breakdown. costInDollars goes along as an extra only
     * when present.
     */
    private fun trackScreenAppeared(breakdown: UsageBreakdown.Smart) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                UsageBreakdownAnalyticsMapper.mapScreenAppearAnalytics(
                    pastUsagePeriod,
                    breakdown,
                    meteredContract.resourceType,
                    isCurrentPeriod
                ),
                costInDollars?.let { mapOf(CIDE_KEY to it) }
            )
        )
    }
}
