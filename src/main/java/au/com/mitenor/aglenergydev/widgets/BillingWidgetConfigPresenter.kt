package au.com.mitenor.aglenergydev.widgets

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.widgets.WidgetContract
import au.com.mitenor.aglenergydev.data.widgets.model.WidgetContractsResponse
import au.com.mitenor.aglenergydev.domain.common.BillingWidgetType
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import au.com.mitenor.aglenergydev.widgets.model.ContractSectionsMapper
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import retrofit2.HttpException

class BillingWidgetConfigPresenter(
    private val repository: WidgetContract.Repository,
    private val analytics: Analytics,
) : BillingWidgetConfigContract.Presenter {

    /**
     * The scope is tied to the presenter rather than to an activity, so a request keeps its scope
     * when the activity is recreated; only jobsContainer.clean() cancels the jobs.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    private val jobsContainer = JobsContainer()
    private var view: BillingWidgetConfigContract.View? = null

    // API flow to fetch contracts.
    private var contractFlow: Flow<Either<WidgetContractsResponse>>? = null

    // Contract State used by Activity to render UI(s).
    private val contractState: MutableSharedFlow<ContractState> = PublishFlow()

    override fun onAttach(view: BillingWidgetConfigContract.View) {
        this.view = view

        /**
         * Creates contract flow if one doesn't exists. Contract flow will exists until
         * a response is received.
         */
        if (contractFlow == null) {
            contractFlow = getContractFlow()
        }

        /**
         * In order to make UI state changes we need to make sure we connect them
         * before any other collecting happens as events could be lost.
         */
        getContractStateCollection().addTo(jobsContainer)

        /**
         * Connect flow responsible for collecting contracts from API.
         */
        getContractCollection().addTo(jobsContainer)
    }

    override fun onDetach() {
        // The view is cleared before the jobs are cancelled, and every view call is null-safe, so
        // a state that arrives late never reaches a detached view.
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        // Cancels the existing collectors before new ones start, so a state never reaches two
        // collectors and a single request is never collected twice.
        jobsContainer.clean()

        /**
         * If contractFlow is null at this point we need to recreate it to get
         * notified when the fetch is complete.
         */
        if (contractFlow == null) {
            contractFlow = getContractFlow()
        }
        // Same order as onAttach: the state collector has to be running before the fetch collector
        // emits.
        getContractStateCollection().addTo(jobsContainer)
        getContractCollection().addTo(jobsContainer)
    }

    override fun onWidgetCreated(type: BillingWidgetType) {
        // The when covers every BillingWidgetType, so adding a widget type means adding its event
        // name here.
        val event = when (type) {
            is BillingWidgetType.LargeWidget -> ANALYTICS_WIDGET_LARGE_SNAPSHOT
            is BillingWidgetType.SmallWidget -> ANALYTICS_WIDGET_SMALL_SNAPSHOT
        }
        analytics.track(
            AnalyticsData(AnalyticsKind.STATE, event)
        )
    }

    /**
     * Connects to contractFlow and simple updates contractState flow with result.
     *
     * @return Job of type [Job].
     */
    private fun getContractCollection(): Job {
        return coroutineScope.launchMonitored {
            // contractFlow is cleared on either result, so the next attach or retry builds a fresh
            // request; while it is still set, a re-attach collects the same flow again instead of
            // creating a new one.
            contractFlow?.collectEither(
                onError = {
                    contractState.tryEmit(ContractState.Error(cause = it))
                    contractFlow = null
                },
                onSuccess = {
                    contractState.tryEmit(ContractState.Success(contract = it))
                    contractFlow = null
                }
            )
        }
    }

    /**
     * Returns contractFlow for fetching contracts from the API. This flow has to be
     * collected using [getContractCollection] and connected to Coroutine Scope independent of
     * activities as recreation of activities should not cancel any requests.
     *
     * @return Flow of type [Flow].
     */
    private fun getContractFlow(): Flow<Either<WidgetContractsResponse>> {
        return repository.getContracts()
            .flowOn(DispatcherProvider.io)
            .onStart { contractState.tryEmit(ContractState.Loading) }
    }

    /**
     * Connects to contract state flow and update
     * UI states of Activity to reflect all valid states.
     */
    private fun getContractStateCollection(): Job {
        return coroutineScope.launchMonitored {
            // Every attached view gets its own collector; since the state flow only publishes, a
            // state emitted while no collector is running is dropped rather than replayed on the
            // next attach.
            contractState.collect { state ->
                when (state) {
                    is ContractState.Loading -> view?.showLoading()
                    is ContractState.Error -> {
                        if (state.cause is HttpException) {
                            // A 401 sends the user to the host activity; any other HTTP status
                            // reaches showError like errors that are not HTTP errors.
                            when (state.cause.code()) {
                                HttpURLConnection.HTTP_UNAUTHORIZED -> view?.navigateToHostActivity()
                                else -> view?.showError(cause = state.cause)
                            }
                        } else {
                            view?.showError(cause = state.cause)
                        }
                    }
                    is ContractState.Success -> view?.showContracts(
                        contracts = ContractSectionsMapper.mapEnergyContracts(state.contract)
                    )
                }
            }
        }
    }

    sealed class ContractState {
        object Loading : ContractState()

        data class Success(
            val contract: WidgetContractsResponse,
        ) : ContractState()

        data class Error(val cause: Throwable) : ContractState()
    }

    companion object {

        private const val ANALYTICS_WIDGET_LARGE_SNAPSHOT = "app:widget:billing-snapshot-large"
        private const val ANALYTICS_WIDGET_SMALL_SNAPSHOT = "app:widget:billing-snapshot-small"
    }
}
