/*
 * Loads bill lists for energy and telecommunications accounts, shows them through the attached
 * view, tracks analytics and turns user choices into navigation or bill-action sheets. Data moves
 * in a chain: getBillingListFlow builds a flow of Either results, getBillingCollection collects it
 * and pushes Success or Error into billingState, and getBillingStateCollection collects
 * billingState and drives the view. onAttach, onRetry and onPaymentSuccess each start the state
 * collector first and then the list collector, with both jobs held in jobsContainer, which
 * onDetach cleans. The three boolean flags outlive attach and detach cycles, so they decide
 * analytics and error display for the whole presenter lifetime.
 */
package au.com.mitenor.aglenergydev.view.billing.billinglist

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.BillContract
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.rating.RatingContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.billing.model.BillActionContract
import au.com.mitenor.aglenergydev.view.billing.model.ProductType
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * When property is given, the list is built from that single property and billingFacade is not
 * asked for bills; pageType picks the screen-appeared analytics name and is passed to the view
 * with each list.
 */
class BillListPresenter(
    private val billingFacade: BillContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val ratingFacade: RatingContract.Facade,
    private val property: BillListProperty? = null,
    private val cide: String? = null,
    private val pageType: ProductType?
) : BillListContract.Presenter {

    companion object {
        private const val ANALYTICS_SCREEN_APPEARED = "app:billing"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:billing-error-screen"

        private const val ANALYTICS_ERROR_RETRY = "cta.billing_error-retry"
        private const val ANALYTICS_MAKE_ENERGY_PAYMENT_ACTION = "cta.billing_make-payment-modal"
        private const val ANALYTICS_BILL_SMOOTHING_ACTION = "cta.billing_link-bill-smoothing-my-account"
        private const val ANALYTICS_RATING_PROMPT = "app:in-app-rating-leading-q:pay_bill"

        private const val ANALYTICS_ENERGY_BILL_ERROR = "app:energy-billing-error"
        private const val ANALYTICS_ENERGY_MESSAGING = "cta.billing:energy_messageus"
        private const val ANALYTICS_ENERGY_PAST_BILL_SCREEN_APPEARED = "app:billing:past-bills"

        private const val ANALYTICS_TELCO_BILL_ERROR = "app:telco-billing-error"
        private const val ANALYTICS_TELCO_MESSAGING = "cta.billing:telco_messageus"
        private const val ANALYTICS_TELCO_PAST_BILL_SCREEN_APPEARED = "app:telco:billing:past-bills"
        private const val ANALYTICS_MAKE_TELCO_PAYMENT_ACTION = "cta.billing:telco_link-make-payment"

        private const val CIDE_KEY = "cide"
        private const val TELCO_MESSAGING_ENTRY_POINT = "billingTelco"
    }

    /**
     * Set to null as soon as a result arrives, so onAttach builds a new flow after a finished load
     * but reuses the existing one when a load was interrupted by a detach.
     */
    private var billingListFlow: Flow<Either<List<BillListProperty>>>? = null
    private val coroutineScope: CoroutineScope = CoroutineScope(DispatcherProvider.main)
    private var view: BillListContract.View? = null

    /**
     * Links the list collector to the rendering collector; every restart path launches the
     * collector of this flow before the job that emits into it.
     */
    private val billingState: MutableSharedFlow<BillingState> = PublishFlow()

    private val jobsContainer = JobsContainer()

    /**
     * Becomes true on the first Success and stays true, after which errors use showRefreshError
     * and each onAttach tracks the screen-appeared event again.
     */
    private var successfullyLoadedBillingScreen = false

    /**
     * Makes the error-screen analytics event fire at most once per presenter, however many errors
     * follow.
     */
    private var errorScreenEventTracked = false

    /**
     * Set by onPaymentSuccess and cleared only when the rating prompt is shown, so if
     * shouldShowRatingDialog returns false the flag stays set for later successes.
     */
    private var paymentCompleted = false

    /**
     * A null URL does nothing and yields Unit; otherwise the action is tracked before navigating.
     */
    override fun onSmoothingDetailSelected(billSmoothingUrl: WebUrl?) = billSmoothingUrl?.let {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_BILL_SMOOTHING_ACTION))
        view?.navigateToWebLink(it)
    } ?: Unit

    /**
     * The when is used as an expression, so it must cover every ProductType subtype.
     */
    override fun onErrorDisplay(productType: ProductType) = when(productType) {
        is ProductType.Energy -> analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ENERGY_BILL_ERROR))
        is ProductType.Telecommunications -> analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_TELCO_BILL_ERROR))
    }

    override fun onErrorMessageUsLinkSelected(productType: ProductType, messageEntryPoint: String) {
        when (productType) {
            is ProductType.Energy -> analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ENERGY_MESSAGING))
            is ProductType.Telecommunications ->  analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_TELCO_MESSAGING))
        }

        view?.navigateToMessagingScreen(messageEntryPoint)
    }

    /**
     * Navigates first and then cleans the container holding both collector jobs; nothing here
     * restarts them.
     */
    override fun onExternalPaymentMethodSelected(url: WebUrl) {
        view?.navigateToWebLink(url)
        jobsContainer.clean()
    }

    /**
     * Replaces billingListFlow unconditionally, so an unfinished load is dropped and a new one
     * started, unlike onAttach which reuses it.
     */
    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        jobsContainer.clean()
        getBillingStateCollection().addTo(jobsContainer)
        billingListFlow = getBillingListFlow()
        getBillingCollection().addTo(jobsContainer)
    }

    /**
     * Tracking before the collectors start covers returns to a screen that already loaded; the
     * first load is tracked by the state collector instead.
     */
    override fun onAttach(view: BillListContract.View) {
        this.view = view
        if (successfullyLoadedBillingScreen) {
            trackScreenAppearedAnalytics()
        }
        getBillingStateCollection().addTo(jobsContainer)
        if (billingListFlow == null) {
            billingListFlow = getBillingListFlow()
        }
        getBillingCollection().addTo(jobsContainer)
    }

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    /**
     * Any resource type other than Gas is reported as fuel "electricity".
     */
    override fun onMakeEnergyPaymentSelected(billActionContract: BillActionContract) {
        analytics.track(
            AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MAKE_ENERGY_PAYMENT_ACTION, mapOf("fuel" to when(billActionContract.resourceType) {
                is ResourceType.Gas -> "gas"
                else -> "electricity"
            }))
        )

        view?.showPaymentMethods(
            billActionContract.contractNumber,
            billActionContract.resourceType,
            billActionContract.payableAmount,
            billActionContract.nextPaymentDate
        )
    }

    override fun onMakeTelcoPaymentSelected(paymentUrl: WebUrl) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MAKE_TELCO_PAYMENT_ACTION))
        view?.navigateToWebLink(paymentUrl)
    }

    /**
     * A known billId opens bill details; without it the presenter looks up an action sheet for the
     * contract or account, and any failed lookup returns silently.
     */
    override fun onBillSelected(property: BillListProperty, contractNumber: String, billId: String?) {
        if (billId != null) {
            view?.navigateToBillDetails(property, billId, cide)
        } else {
            when (property) {
                is BillListProperty.Energy -> {
                    val contract = property.contracts.firstOrNull { it.contractNumber == contractNumber }
                    // Unknown contracts and in-flight contracts get no actions.
                    if (contract == null ||
                        contract.impediment == ContractImpediment.Energy.IN_FLIGHT) return
                    // the bill without an id
                    val id = contract.bills.firstOrNull { it.id == null } ?: return
                    // The id-less bill must carry an amountPayable, otherwise nothing is shown.
                    val amount = id.amountPayable ?: return
                    val view = view ?: return
                    // For a bill-smoothing contract payableAmount is the bill's amount while
                    // balance stays amountPayable, e.g. amountPayable 120 and amount 80 give
                    // balance 120 and payableAmount 80; hasBill checks only the first bill in the
                    // list.
                    view.showEnergyBillActions(BillActionContract(
                        hasBillSmoothing = contract.impediment == ContractImpediment.Energy.BILL_SMOOTHING,
                        billSmoothingUrl = contract.billSmoothingUrl,
                        resourceType = contract.resourceType,
                        accountNumber = property.accountNumber,
                        contractNumber = contract.contractNumber,
                        hasBill = contract.bills.firstOrNull()?.paymentStatus == PaymentStatus.Energy.OUTSTANDING,
                        balance = amount,
                        payableAmount = if (contract.impediment == ContractImpediment.Energy.BILL_SMOOTHING) id.amount!! else amount,
                        nextPaymentDate = contract.nextPaymentDate
                    ))
                }

                is BillListProperty.Telecommunications.Success -> {
                    // The contractNumber argument is matched against each telecommunications
                    // account's accountNumber.
                    val account = property.accounts.firstOrNull { it.accountNumber == contractNumber } ?: return
                    when (account) {
                        is BillListProperty.Telecommunications.Success.Account.TelcoAccount -> {
                            if (account.impediment == ContractImpediment.Telecommunications.IN_FLIGHT) return
                            val localView = view ?: return
                            localView.showTelcoBillActions(account)
                        }
                        is BillListProperty.Telecommunications.Success.Account.TelcoAccountError -> { }
                    }
                }
                // Past bills and failed properties offer no bill actions.
                else -> Unit
            }
        }
    }

    /**
     * Routes on the contract subtype: an outstanding bill opens its details, while bill-smoothing
     * and no-outstanding contracts show actions, and in-flight or error contracts do nothing.
     */
    override fun onEnergyBillSelected(account: BillListProperty.EnergyAccounts.Success.Account.EnergyAccount, contract: Contract) {
        when (contract) {
            is Contract.WithOutstandingBill -> view?.navigateToEnergyBillDetails(contract.outstandingBill.id, cide)
            is Contract.BillSmoothing -> view?.showEnergyBillActions(
                BillActionContract(
                    hasBillSmoothing = true,
                    billSmoothingUrl = contract.billSmoothing,
                    resourceType = contract.resourceType,
                    accountNumber = account.accountNumber,
                    contractNumber = contract.contractNumber,
                    hasBill = false,
                    balance = contract.amount,
                    payableAmount = contract.billSmoothingAmount,
                    nextPaymentDate = contract.nextPaymentDate
                )
            )
            is Contract.WithNoOutstandingBill -> view?.showEnergyBillActions(
                BillActionContract(
                    hasBillSmoothing = false,
                    billSmoothingUrl = null,
                    resourceType = contract.resourceType,
                    accountNumber = account.accountNumber,
                    contractNumber = contract.contractNumber,
                    hasBill = false,
                    balance = contract.amount,
                    payableAmount = contract.amount,
                    nextPaymentDate = null
                )
            )
            is Contract.Inflight -> { }
            is Contract.EnergyContractError -> { }
        }
    }

    /**
     * The flag is set before reloading so the Success that follows can offer the rating prompt.
     */
    override fun onPaymentSuccess() {
        paymentCompleted = true
        jobsContainer.clean()
        getBillingStateCollection().addTo(jobsContainer)
        billingListFlow = getBillingListFlow()
        getBillingCollection().addTo(jobsContainer)
    }

    override fun onPastBillSelected(property: BillListProperty) {
        view?.navigateToPastBills(property, cide)
    }

    override fun onEnergyPastBillSelected(billId: String) {
        view?.navigateToEnergyBillDetails(billId, cide)
    }

    /**
     * Uses the fixed billingTelco entry point, unlike onErrorMessageUsLinkSelected which takes it
     * from the caller.
     */
    override fun onTelcoMessageLinkSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_TELCO_MESSAGING))
        view?.navigateToMessagingScreen(TELCO_MESSAGING_ENTRY_POINT)
    }

    override fun onTelcoErrorDisplay() {
        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_TELCO_BILL_ERROR))
    }

    /**
     * Renders each state on the main-dispatcher scope, and is the only place that changes the
     * loaded and error-tracked flags.
     */
    private fun getBillingStateCollection(): Job = coroutineScope.launchMonitored {
        billingState.collect {
            when (it) {
                is BillingState.Loading -> view?.showLoading()
                is BillingState.Success -> {
                    // Screen-appeared is tracked only on the first successful load here; later
                    // appearances are tracked by onAttach.
                    if (!successfullyLoadedBillingScreen) {
                        trackScreenAppearedAnalytics()
                        successfullyLoadedBillingScreen = true
                    }

                    view?.showBillingList(it.properties, pageType)

                    // Rating is offered only after a payment, and only if ratingFacade agrees,
                    // with rating errors passed to errorLogger.
                    if (paymentCompleted && ratingFacade.shouldShowRatingDialog()) {
                        view?.showRatingPrompt(ANALYTICS_RATING_PROMPT, { error -> errorLogger.track(error) })
                        paymentCompleted = false
                    }
                }
                is BillingState.Error -> {
                    // Every error is logged, even when its analytics event has already been sent.
                    errorLogger.track(it.throwable)
                    if (!errorScreenEventTracked) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED))
                        errorScreenEventTracked = true
                    }
                    // Before any successful load the full error screen is used; after one, the
                    // list stays and a refresh error is shown.
                    if (!successfullyLoadedBillingScreen) {
                        view?.showError(it.throwable)
                    } else {
                        view?.showRefreshError(it.throwable)
                    }
                }
            }
        }
    }

    /**
     * Turns each Either result into a BillingState and clears billingListFlow so the next attach
     * builds a fresh flow; if billingListFlow is already null, nothing is collected.
     */
    private fun getBillingCollection(): Job = coroutineScope.launchMonitored {
        billingListFlow?.collectEither(onSuccess = {
            billingState.tryEmit(BillingState.Success(it))
            billingListFlow = null
        }, onError = {
            billingState.tryEmit(BillingState.Error(it))
            billingListFlow = null
        }) ?: Unit
    }

    /**
     * With a property, the flow emits one Right holding a one-element list; without one, it
     * delegates to retrieveBills. flowOn moves the upstream to the io dispatcher, while onStart
     * sits below it, so Loading is emitted in the collector's context before any result.
     */
    private fun getBillingListFlow(): Flow<Either<List<BillListProperty>>> {
        return ((if (property == null) null else flowOf(Either.Right(listOf(property)))) ?:
                billingFacade.retrieveBills())
                    .flowOn(DispatcherProvider.io)
                    .onStart { billingState.tryEmit(BillingState.Loading) }
    }

    /**
     * Energy and Telecommunications pages report their past-bills screen names; a null pageType
     * reports the general billing screen, with a cide entry only when cide is non-null and no
     * extra data otherwise.
     */
    private fun trackScreenAppearedAnalytics() {
        val analyticsData: AnalyticsData
        if (pageType == ProductType.Energy) {
            analyticsData = AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ENERGY_PAST_BILL_SCREEN_APPEARED)
        } else if (pageType == ProductType.Telecommunications) {
            analyticsData = AnalyticsData(AnalyticsKind.STATE, ANALYTICS_TELCO_PAST_BILL_SCREEN_APPEARED)
        } else {
            analyticsData = AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED, cide?.let {
                mapOf(
                    CIDE_KEY to it
                )
            })
        }
        analytics.track(analyticsData)
    }

    /**
     * The three states a load can reach: Loading from onStart, then Success or Error from
     * getBillingCollection.
     */
    sealed class BillingState {
        object Loading : BillingState()
        data class Success(val properties: List<BillListProperty>) : BillingState()
        data class Error(val throwable: Throwable) : BillingState()
    }
}
