/*
 * Loads a Deeplink for one URL and turns the result into view calls. The repository Single is
 * built in init and subscribed on attach. Its outcomes go into a relay as Loading, Success or
 * Error states, and a second subscription renders those states on the main thread. Detach and
 * retry both clear the one CompositeDisposable that holds these subscriptions.
 */
package au.com.mitenor.aglenergydev.view.ephemeral

import au.com.mitenor.aglenergydev.data.deeplink.DeeplinkContract
import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class EphemeralPresenter(
    private val url: String,
    private val deeplinkRepository: DeeplinkContract.Repository,
    private val errorLogger: ErrorLogger
) : EphemeralContract.Presenter {

    private var view: EphemeralContract.View? = null

    private var deeplinkObservable: Single<out Deeplink>?
    private val disposables = CompositeDisposable()

    private val deeplinkState = PublishRelay.create<State>()

    /**
     * Loading is emitted from doOnSubscribe, so it fires each time the Single is subscribed, on
     * attach as well as on retry.
     */
    private fun getDeeplinkObservable(): Single<out Deeplink> {
        return deeplinkRepository.get(url)
            .doOnSubscribe { deeplinkState.accept(State.Loading) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()
    }

    /**
     * Returns null only while deeplinkObservable is null; success and failure both become relay
     * states.
     */
    private fun getDeeplinkSubscription(): Disposable? =
        deeplinkObservable
            ?.subscribe(
                { deeplinkState.accept(State.Success(it)) },
                {
                    Timber.e(it)
                    deeplinkState.accept(State.Error(it))
                })

    private fun getStateSubscription(): Disposable {
        // PublishRelay replays nothing, so this listener must be subscribed before the request, or
        // the states would be dropped.
        return deeplinkState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    is State.Loading -> view?.showLoading()
                    is State.Success -> view?.showDeeplink(state.value)
                    is State.Error -> {
                        errorLogger.track(state.cause)
                        view?.showError(state.cause)
                    }
                }
            }
    }

    init {
        deeplinkObservable = getDeeplinkObservable()
    }

    override fun onDetach() {
        view = null
        disposables.clear()
    }

    override fun onRetry() {
        // Disposes any running request before building a new Single, so only one request is
        // active.
        disposables.clear()
        deeplinkObservable = getDeeplinkObservable()

        getStateSubscription().addTo(disposables)
        getDeeplinkSubscription()?.addTo(disposables)
    }

    override fun onAttach(view: EphemeralContract.View) {
        this.view = view

        getStateSubscription().addTo(disposables)
        getDeeplinkSubscription()?.addTo(disposables)
    }

    sealed class State {
        object Loading : State()
        data class Success(val value: Deeplink) : State()
        data class Error(val cause: Throwable) : State()
    }
}
