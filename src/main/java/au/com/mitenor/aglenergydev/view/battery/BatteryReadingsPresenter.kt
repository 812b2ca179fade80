/*
 * Loads battery readings for one contract and turns them into screen states that drive the
 * attached view. The repository call pushes Loading into a PublishRelay when it is subscribed,
 * then pushes Success or Error. A second subscription on the relay maps each state to view calls
 * and analytics events. onAttach and onRetry create the relay subscription before the request, and
 * onDetach and onRetry clear both, so the view only gets states while attached.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.battery.StateOfChargeContract
import au.com.mitenor.aglenergydev.data.battery.model.Readings
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware
import au.com.mitenor.aglenergydev.view.battery.model.LongIntervalChargeReadingMapper
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class BatteryReadingsPresenter(
    private val contractNumber: String,
    private val batteryReadingsRepository: StateOfChargeContract.Repository,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
) : BatteryReadingsContract.Presenter {

    private var view: BatteryReadingsContract.View? = null
    /**
     * Together with successfullyLoadedScreen, this makes each screen-appeared event tracked at
     * most once per presenter; neither flag is reset on detach or retry.
     */
    private var errorScreenEventTracked = false
    private var successfullyLoadedScreen = false
    /**
     * Built once at construction and reused by every onAttach; only onRetry replaces it.
     */
    private var batteryReadingsObservable = getBatteryReadingsObservable()
    /**
     * A PublishRelay keeps no past value, so a state emitted with no subscriber, such as while
     * detached, is lost.
     */
    private val state = PublishRelay.create<BatteryReadingState>()
    private val disposables = CompositeDisposable()

    private fun getBatteryReadingsObservable(): Single<Readings> {
        // Loading is pushed as soon as the request is subscribed, before any result arrives.
        return batteryReadingsRepository.getReadings(contractNumber)
            .doOnSubscribe(::onLoadingStarted)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()
    }

    private fun getBatteryReadingsSubscription(): Disposable {
        return batteryReadingsObservable.subscribe(
            ::onReadingsReceived,
            ::onReadingsFailed
        )
    }

    private fun onLoadingStarted(@Suppress("UNUSED_PARAMETER") disposable: Disposable) {
        state.accept(BatteryReadingState.Loading)
    }

    private fun onReadingsReceived(readings: Readings) {
        state.accept(BatteryReadingState.Success(readings))
    }

    private fun onReadingsFailed(error: Throwable) {
        state.accept(BatteryReadingState.Error(error))
    }

    private fun getStateSubscription(): Disposable {
        // doOnSubscribe sits above subscribeOn, so Loading can be pushed from the IO thread;
        // states are moved to the main thread before they touch the view.
        return state.observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    is BatteryReadingState.Loading -> {
                        view?.showLoading()
                    }
                    is BatteryReadingState.Success -> {
                        if (!successfullyLoadedScreen) {
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED))
                            successfullyLoadedScreen = true
                        }
                        view?.showBatteryModel(state.value.model)
                        // An empty readings list has no reading to select, so none is shown.
                        state.value.readings.firstOrNull()?.let { view?.showSelectedReading(it) }
                        view?.showShortIntervalReadings(state.value.readings, state.value.timeZone)
                        // The short-interval views get the raw readings, while the long-interval
                        // view gets them converted by LongIntervalChargeReadingMapper; both use
                        // the same time zone.
                        view?.showLongIntervalReadings(
                            LongIntervalChargeReadingMapper.map(state.value.readings),
                            state.value.timeZone
                        )
                        view?.showSharingEvents(state.value.eventsCount, state.value.eventsInfo)
                    }
                    is BatteryReadingState.Error -> {
                        // Every failure, including repeats after a retry, goes to the error
                        // logger, while the analytics event below is sent only for the first.
                        errorLogger.track(state.cause)

                        if (!errorScreenEventTracked) {
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED))
                            errorScreenEventTracked = true
                        }

                        view?.showError(state.cause)
                    }
                }
            }
    }

    override fun onAttach(view: BatteryReadingsContract.View) {
        this.view = view

        // The state subscription must exist before the request starts, or the Loading pushed on
        // subscribe could reach the relay with no subscriber and be dropped.
        getStateSubscription()
            .addTo(disposables)

        getBatteryReadingsSubscription()
            .addTo(disposables)
    }

    override fun onDetach() {
        this.view = null
        // clear disposes the in-flight request and the state subscription but leaves the container
        // usable for the next onAttach.
        disposables.clear()
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))

        // Clearing first drops any older request, so its late result cannot overwrite the new one;
        // it also drops the state subscription, which is rebuilt below.
        disposables.clear()
        batteryReadingsObservable = getBatteryReadingsObservable()

        getStateSubscription()
            .addTo(disposables)

        getBatteryReadingsSubscription()
            .addTo(disposables)
    }

    override fun onEventsInfo(eventsInfo: Link) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_LEARN_MORE))
        view?.navigateToEventsInfo(eventsInfo)
    }

    sealed class BatteryReadingState {
        object Loading : BatteryReadingState()
        data class Success(val value: Readings) : BatteryReadingState()
        data class Error(val cause: Throwable) : BatteryReadingState()
    }

    companion object {
        private const val ANALYTICS_SCREEN_APPEARED = "app:state-of-charge"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:state-of-charge_error"
        private const val ANALYTICS_ERROR_RETRY = "cta.state-of-charge_error-retry"
        private const val ANALYTICS_LEARN_MORE = "cta.state-of-charge-learnmore"
    }
}
