/*
 * Drives the quick tour screen. On attach it records an analytics event, passes the feature
 * repository's pages to the view and subscribes the view to a relay of save states. On finish it
 * builds a Completable that marks the tour as seen on the IO scheduler, publishing Loading when
 * subscribed and Success or Error when done. The state subscription turns these into a loading
 * indicator or navigation home. The Completable is kept in a field so a later attach subscribes to
 * it again, and detach drops the view and clears all subscriptions.
 */
package au.com.mitenor.aglenergydev.view.quicktour

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.domain.userproperties.UserPropertiesContract
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware

import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Handle events from the [QuickTourContract.View] to drive the UI.
 */
class QuickTourPresenter(
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val userPropertiesFacade: UserPropertiesContract.Facade,
    private val featureRepository: FeatureRepository
) : QuickTourContract.Presenter {

    override fun onSkip() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_QUICK_TOUR_SKIP))
    }

    private var view: QuickTourContract.View? = null
    /**
     * Null until onFinish runs, and kept after detach so onAttach can subscribe to it again.
     */
    private var quickTourShownObservable: Completable? = null
    private val disposables = CompositeDisposable()

    /**
     * A PublishRelay keeps no past value, so a state accepted while nothing is subscribed is never
     * delivered later.
     */
    private val state: PublishRelay<State> = PublishRelay.create()

    // States of marking the quick tour as seen.
    sealed class State {
        object Loading : State()
        object Success : State()
        data class Error(val cause: Throwable) : State()
    }

    //for analytics
    companion object {
        private const val ANALYTICS_NAME_APPEARED = "app:quicktour"
        private const val ANALYTICS_QUICK_TOUR_SKIP = "cta.quicktour_skip"
        private const val ANALYTICS_QUICK_TOUR_FINISH = "cta.quicktour_finish"
    }

    override fun onFinish() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_QUICK_TOUR_FINISH))
        quickTourShownObservable = getQuickTourShownObservable()
        getQuickTourShownSubscription()?.addTo(disposables)
        // An attached view already has a state subscription from onAttach.
        if (view == null) getStateSubscription().addTo(disposables)
    }

    /**
     * Loading is published from doOnSubscribe, so it fires on each subscription before the save
     * runs on the IO thread. Results are observed on the main thread.
     */
    private fun getQuickTourShownObservable(): Completable {
        val obs = Completable
            .fromAction { userPropertiesFacade.setQuickTourSeen() }
            .doOnSubscribe { state.accept(State.Loading) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        return obs.subscriptionAware()
    }

    /**
     * Returns null if onFinish has not built the Completable yet, so attaching before finish adds
     * nothing here.
     */
    private fun getQuickTourShownSubscription(): Disposable? {
        return quickTourShownObservable?.subscribe(
            { state.accept(State.Success) },
            { state.accept(State.Error(it)) }
        )
    }

    private fun getStateSubscription(): Disposable {
        return state.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    is State.Loading -> view?.showLoading()
                    is State.Error -> {
                        // A failed save is only logged, and the user is still sent home, just as
                        // on success.
                        errorLogger.track(it.cause)
                        view?.showHome()
                    }
                    is State.Success -> view?.showHome()
                }
            }
    }

    override fun onNotificationsSelected() {
        view?.navigateToNotificationPreference()
    }

    override fun onDetach() {
        view = null
        // clear rather than dispose keeps the CompositeDisposable usable for the next onAttach.
        disposables.clear()
    }

    override fun onAttach(view: QuickTourContract.View) {
        this.view = view
        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_NAME_APPEARED))
        getQuickTourShownSubscription()?.addTo(disposables)
        getStateSubscription().addTo(disposables)

        view.showQuickTourPages(featureRepository.quickTourPages)
    }

}
