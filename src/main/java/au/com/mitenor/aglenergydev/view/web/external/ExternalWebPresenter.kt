/*
 * Presents an external web page. It turns a WebUrl into a flow of Either results and relays
 * Loading, Success or Error through a shared state stream to the attached view. onAttach stores
 * the view and starts two jobs in the job container: one reads state and drives the view, and one
 * reads the token flow and emits into state. onDetach drops the view and cleans the container.
 * onRetry cleans it, rebuilds the token flow and starts both jobs again.
 */
package au.com.mitenor.aglenergydev.view.web.external

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.token.TokenContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class ExternalWebPresenter(
    private val webTokenFacade: TokenContract.Facade,
    private val errorLogger: ErrorLogger,
    private val webUrl: WebUrl
) :
    ExternalWebContract.Presenter {

    /**
     * Both collection jobs are launched in this one scope on DispatcherProvider.main, so view
     * calls go through it.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    private val jobsContainer = JobsContainer()
    private var webTokenFlow: Flow<Either<String>> = getWebTokenFlow(webUrl)
    private var view: ExternalWebContract.View? = null
    private val state = PublishFlow<State>()

    override fun onAttach(view: ExternalWebContract.View) {
        this.view = view
        setupCollections()
    }

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        jobsContainer.clean()
        // The flow is rebuilt here so a retry starts a fresh fetch and emits Loading again.
        webTokenFlow = getWebTokenFlow(webUrl)
        setupCollections()
    }

    /**
     * Encapsulation of launching all collections
     */
    private fun setupCollections() {
        // The state job is launched before the fetching job, so the reader of state is started
        // before anything emits into it.
        getStateCollection().addTo(jobsContainer)
        getWebTokenFetchingCollection().addTo(jobsContainer)
    }

    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect { fetchingState ->
            when (fetchingState) {
                is State.Loading -> view?.showLoading()

                is State.Success -> view?.showWebPage(fetchingState.url)

                is State.Error -> {
                    // The error is tracked before the view sees it, so every error reaching the
                    // view is also logged.
                    errorLogger.track(fetchingState.throwable)
                    view?.showError(fetchingState.throwable)
                }
            }
        }
    }


    private fun getWebTokenFetchingCollection() = coroutineScope.launchMonitored {
        webTokenFlow.collectEither(
            onSuccess = { fetchedToken -> state.tryEmit(State.Success(fetchedToken)) },
            onError = { throwable -> state.tryEmit(State.Error(throwable)) }
        )
    }

    /**
     * Simple URLs pass through unchanged as Right. Authenticated ones go to the facade to be
     * qualified with a token, and flowOn runs that upstream work on the io dispatcher.
     */
    private fun getWebTokenFlow(webUrl: WebUrl): Flow<Either<String>> = when (webUrl) {
        is WebUrl.Simple -> flowOf(Either.Right(webUrl.url))
            .onStart { state.tryEmit(State.Loading) }

        is WebUrl.Authenticated -> {
            webTokenFacade
                .qualifyUrlWithToken(originalUrl = webUrl.url)
                .onStart { state.tryEmit(State.Loading) }
                .flowOn(DispatcherProvider.io)
        }

        // Exhaustive here
    }

    sealed class State {
        object Loading : State()
        data class Success(val url: String) : State()
        data class Error(val throwable: Throwable) : State()
    }
}
