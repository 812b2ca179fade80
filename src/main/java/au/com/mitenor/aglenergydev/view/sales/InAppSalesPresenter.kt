/*
 * Drives the in-app sales screen: on attach it builds a repository request that runs on the IO
 * dispatcher, and two coroutines on the main scope share a state stream. One coroutine collects
 * the request and pushes Loading, Success or Error into that stream, and the other renders each
 * state on the attached view and tracks screen analytics. Both jobs go into a jobs container that
 * detach and retry clean, and retry then builds the request again. The appeared and error-screen
 * analytics events fire at most once per presenter instance, because their flags are never reset.
 */
package au.com.mitenor.aglenergydev.view.sales

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.sales.SalesContract
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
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
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class InAppSalesPresenter(
    private val salesRepository: SalesContract.Repository,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
) : InAppSalesContract.Presenter {

    private companion object {
        const val ANALYTICS_ERROR_RETRY = "app:sales-error_retry"

        const val ANALYTICS_STATE_APPEARED = "app:sales"

        const val ANALYTICS_ERROR_STATE_APPEARED = "app:sales-error"
    }

    sealed class State {
        object Loading : State()
        data class Success(val value: List<InAppSalesService>) : State()
        data class Error(val cause: Throwable) : State()
    }
    /**
     * Holds the two collection jobs; clean is called on detach and on retry before new jobs are
     * added.
     */
    private val jobsContainer = JobsContainer()

    private var view: InAppSalesContract.View? = null
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Links the request coroutine to the rendering coroutine; states are pushed with tryEmit,
     * which never suspends the producer.
     */
    private val state: MutableSharedFlow<State> =  PublishFlow<State>()

    /**
     * Once true, later errors show as a refresh error instead of the full error screen, and the
     * appeared event is not tracked again.
     */
    private var successfullyLoadedSalesScreen = false
    /**
     * Cached request kept across detach so a reattach reuses one that has not finished; it is set
     * back to null after it delivers a result.
     */
    private var salesFlow: Flow<Either<List<InAppSalesService>>>? = null
    private var errorScreenEventTracked = false

    override fun onAttach(view: InAppSalesContract.View) {
        this.view = view

        initInAppSalesFlow()
    }

    private fun initInAppSalesFlow() {
        if (salesFlow == null) {
            salesFlow = getSalesFlow()
        }
        // Both jobs are launched again on every attach and retry.
        getSalesStateCollection().addTo(jobsContainer)

        getSalesCollection().addTo(jobsContainer)
    }

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        // Old jobs are cleaned first so duplicate collectors do not render twice; after an error
        // salesFlow is null, so a fresh request is built.
        jobsContainer.clean()
        initInAppSalesFlow()
    }

    override fun salesOptionSelected(
        link: Link,
        trackingEvent: String,
    ) {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = trackingEvent,
            )
        )

        // With no view attached the navigation is skipped, but the tap is still tracked above.
        view?.navigateToExternalSalePage(link)
    }

    private fun getSalesCollection(): Job = coroutineScope.launchMonitored {
        // Both outcomes clear salesFlow so the next attach or retry builds a fresh request instead
        // of replaying the finished one. onSuccess carries the list and onError the failure.
        salesFlow?.collectEither(
            onSuccess = {
                state.tryEmit(State.Success(it))
                salesFlow = null
            },
            onError = {
                state.tryEmit(State.Error(it))
                salesFlow = null
            },
        )
    }

    private fun getSalesFlow(): Flow<Either<List<InAppSalesService>>> {
        // The request runs only when collected, and onStart emits Loading each time collection
        // begins, before any repository value.
        return salesRepository.getInAppSales()
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.Loading)
            }
    }

    private fun getSalesStateCollection(): Job = coroutineScope.launchMonitored {
        // View calls are null-safe, so states that arrive after detach are dropped.
        state.collect {
            when (it) {
                is State.Loading -> {
                    view?.showLoading()
                }

                is State.Success -> {
                    if (successfullyLoadedSalesScreen.not()) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_STATE_APPEARED))
                        successfullyLoadedSalesScreen = true
                    }

                    view?.showSalesOffer(it.value)
                }

                is State.Error -> {
                    // Every error is logged, even repeats, while the analytics event below fires
                    // only for the first one.
                    errorLogger.track(it.cause)
                    if (errorScreenEventTracked.not()) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_STATE_APPEARED))
                        errorScreenEventTracked = true
                    }

                    // Example: a failed first load shows the full error screen, while a failure
                    // after an earlier success shows a refresh error instead.
                    if (successfullyLoadedSalesScreen.not()) {
                        view?.showError(it.cause)
                    } else {
                        view?.showRefreshError(it.cause)
                    }
                }
            }
        }
    }
}
