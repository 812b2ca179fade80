/*
 * Loads payment assistance availability for one account and contract, turns the result into
 * Loading, Success or Error states on a shared publish flow, and drives the view and analytics
 * from those states. The facade flow is built in init and again on each refresh. Attaching starts
 * two jobs: one collects states into the view, and one collects the pending facade flow into
 * states. After its first result, the pending flow is cleared, so a later attach does not reload.
 * Flags record whether a success or an error screen event was already tracked.
 */
package au.com.mitenor.aglenergydev.view.paymentassistance

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class PaymentAssistancePresenter(
  private val accountNumber: String,
  private val contractNumber: String,
  private val hasBill: Boolean,
  private val hasBillSmoothing: Boolean,
  private val paymentAssistanceFacade: au.com.mitenor.aglenergydev.domain.paymentassistance.PaymentAssistanceContract.Facade,
  private val errorLogger: ErrorLogger,
  private val analytics: Analytics
) : PaymentAssistanceContract.Presenter {

  companion object {
    private const val ANALYTICS_ELIGIBIITY_KEY = "event"

    private const val ANALYTICS_ELIGIBILITY_OTHER = "[Eligible][No][Other]"
    private const val ANALYTICS_ELIGIBILITY_NO_BILL = "[Eligible][No][Bill][NoBillOrCredit]"
    private const val ANALYTICS_ELIGIBILITY_ELIGIBLE = "[Eligible][Yes]"
    private const val ANALYTICS_ELIGIBILITY_EXTENSION_ACTIVE = "[Eligible][No][Extensions][Active]"
    private const val ANALYTICS_ELIGIBILITY_INSTALMENTS_ACTIVE = "[Eligible][No][Instalments][Active]"
    private const val ANALYTICS_ELIGIBILITY_HAS_BILL_SMOOTHING = "[Eligible][No][BillSmoothing][Active]"

    private const val ANALYTICS_SCREEN_APPEARED = "app:billing:payment-assistance"
    private const val ANALYTICS_ERROR_RETRY = "cta.billing_payment-assistance-error-retry"
    private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:billing:payment-assistance_error"
  }

  private var view: PaymentAssistanceContract.View? = null
  private val coroutineScope = CoroutineScope(DispatcherProvider.main)
  private val jobsContainer = JobsContainer()

  private val assistanceState = PublishFlow<PaymentAssistanceState>()
  /**
   * Null once a result has arrived, so the load job does nothing until onRefresh builds a new
   * flow.
   */
  private var assistanceFlow: Flow<Either<PaymentAssistance>>? = null

  /**
   * Set on the first success and reused by onAttach when it re-sends the screen-appeared event.
   */
  private var eligibility: String? = null
  /**
   * After the first success, errors show as refresh errors, and each later attach re-tracks the
   * screen event.
   */
  private var successfullyLoadedScreen = false
  private var errorScreenEventTracked = false

  sealed class PaymentAssistanceState {
    object Loading: PaymentAssistanceState()
    data class Success(val assistance: PaymentAssistance): PaymentAssistanceState()
    data class Error(val cause: Throwable): PaymentAssistanceState()
  }

  init {
    assistanceFlow = getAssistanceFlow()
  }

  /**
   * Both outcomes emit a state and clear the pending flow, so a finished load is never collected
   * twice. When the flow is already null, the job ends at once.
   */
  private fun getAssistanceCollection() = coroutineScope.launchMonitored {
    assistanceFlow?.collectEither(
      onSuccess = {
        assistanceState.tryEmit(PaymentAssistanceState.Success(it))
        assistanceFlow = null
      },
      onError = {
        assistanceState.tryEmit(PaymentAssistanceState.Error(it))
        assistanceFlow = null
      }
    )
  }

  /**
   * Cold flow: the facade work runs on the io dispatcher, and onStart emits Loading each time a
   * collection begins.
   */
  private fun getAssistanceFlow() =
      paymentAssistanceFacade
          .getPaymentAssistanceAvailability(
              accountNumber,
              contractNumber,
              hasBill,
              hasBillSmoothing
          )
          .flowOn(DispatcherProvider.io)
          .onStart { assistanceState.tryEmit(PaymentAssistanceState.Loading) }

  private fun getAssistanceStateCollection() = coroutineScope.launchMonitored {
    assistanceState.collect {
      when (it) {
        is PaymentAssistanceState.Loading -> {
          view?.showLoading()
        }
        is PaymentAssistanceState.Success -> {
          if (!successfullyLoadedScreen) {
            // Eligibility segment reported with the first screen-appeared event
            eligibility = when {
              it.assistance.paymentExtension is PaymentAssistance.PaymentExtension.Active -> ANALYTICS_ELIGIBILITY_EXTENSION_ACTIVE
              it.assistance.instalmentPlan is PaymentAssistance.InstalmentPlan.Active -> ANALYTICS_ELIGIBILITY_INSTALMENTS_ACTIVE
              it.assistance.paymentExtension is PaymentAssistance.PaymentExtension.Unavailable && it.assistance.instalmentPlan is PaymentAssistance.InstalmentPlan.Unavailable -> {
                when {
                  hasBillSmoothing -> ANALYTICS_ELIGIBILITY_HAS_BILL_SMOOTHING
                  !hasBill -> ANALYTICS_ELIGIBILITY_NO_BILL
                  else -> ANALYTICS_ELIGIBILITY_OTHER
                }
              }
              else -> ANALYTICS_ELIGIBILITY_ELIGIBLE
            }

            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_SCREEN_APPEARED,
                    eligibility?.let {
                      mapOf(ANALYTICS_ELIGIBIITY_KEY to it)
                    }
                )
            )
            // Set after tracking, so later successes only refresh the view and keep the first
            // eligibility.
            successfullyLoadedScreen = true
          }

          view?.showAssistanceOptions(it.assistance)
        }
        is PaymentAssistanceState.Error -> {
          // Every error is logged, but the error screen event is tracked once per presenter.
          errorLogger.track(it.cause)

          if (!errorScreenEventTracked) {
            analytics.track(AnalyticsData(kind = AnalyticsKind.STATE, name = ANALYTICS_ERROR_SCREEN_APPEARED))
            errorScreenEventTracked = true
          }

          // Before any success the full error is shown; once options have loaded, the refresh
          // error variant is used instead.
          if (!successfullyLoadedScreen) {
            view?.showError(it.cause)
          } else {
            view?.showRefreshError(it.cause)
          }
        }
      }
    }
  }

  override fun onDetach() {
    view = null
    // Clears the jobs added by onAttach or onRefresh, along with the view.
    jobsContainer.clean()
  }

  override fun onLinkSelected(link: WebUrl, analytic: String) {
    analytics.track(AnalyticsData(AnalyticsKind.ACTION, analytic))
    view?.navigateToWebUrl(link)
  }

  override fun onRefresh() {
    // Drops the current jobs first, so old collectors do not also react. The flow is then rebuilt,
    // because the previous one was nulled after its result, and its onStart emits Loading again.
    jobsContainer.clean()
    getAssistanceStateCollection()
        .addTo(jobsContainer)

    assistanceFlow = getAssistanceFlow()

    getAssistanceCollection()
        .addTo(jobsContainer)
  }

  override fun onRetry() {
    analytics.track(AnalyticsData(kind = AnalyticsKind.ACTION, name = ANALYTICS_ERROR_RETRY))
    // Retry reports its own action event and then runs the same path as a refresh.
    onRefresh()
  }

  override fun onAttach(view: PaymentAssistanceContract.View) {
    this.view = view

    // Re-sends screen-appeared with the stored eligibility when a loaded screen returns. On the
    // first attach this is skipped, because the Success branch tracks it.
    if (successfullyLoadedScreen) {
      analytics.track(
          AnalyticsData(
              AnalyticsKind.STATE,
              ANALYTICS_SCREEN_APPEARED,
              eligibility?.let {
                mapOf(ANALYTICS_ELIGIBIITY_KEY to it)
              }
          )
      )
    }

    // The state collector is launched ahead of the load job that emits into it.
    getAssistanceStateCollection()
        .addTo(jobsContainer)

    getAssistanceCollection()
        .addTo(jobsContainer)
  }
}
