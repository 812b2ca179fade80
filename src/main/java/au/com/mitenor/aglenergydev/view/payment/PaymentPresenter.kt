/*
 * Loads payment limits for a contract, checks a chosen amount against them, and either opens a
 * payment web link, asks the view for confirmation, or sends a payment through the repository.
 * Repository results are not given to the view directly: success, error and loading callbacks push
 * state objects into two PublishRelays, and subscriptions to those relays update the view on the
 * main thread. onAttach must run first, because it subscribes to the info relay and starts the
 * load. Until a Success state stores paymentInfo, the amount and payment handlers return early.
 * The info subscriptions are cleared on retry and detach; the payment subscriptions are cleared
 * only on detach.
 */
package au.com.mitenor.aglenergydev.view.payment

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.expandTemplate
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod
import au.com.mitenor.aglenergydev.data.payment.model.PaymentReceipt
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.util.ErrorLogger
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * payableAmount is the suggested amount and is checked against the loaded limits; dueDate is used
 * only to work out days_from_due_date in the success analytics.
 */
class PaymentPresenter(
    private val repository: au.com.mitenor.aglenergydev.data.payment.PaymentContract.Repository,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val contractId: String,
    private val resourceType: ResourceType,
    private val payableAmount: Double,
    private val dueDate: LocalDate?
) : PaymentContract.Presenter {

    companion object {
        private const val ANALYTICS_ADD_PAYMENT_METHOD_ACTION =
            "cta.billing_modal-detail-add-payment-method"
        private const val ANALYTICS_PAY_ONLINE_ACTION =
            "cta.billing_modal-detail-pay-online"
        private const val ANALYTICS_CHANGE_AMOUNT_ACTION =
            "cta.billing_modal-detail-payment-change-amount"
        private const val ANALYTICS_CHANGE_AMOUNT_CANCEL_ACTION =
            "cta.billing_modal-detail-payment-change-amount-cancel"
        private const val ANALYTICS_CHANGE_AMOUNT_CONFIRM_ACTION =
            "cta.billing_modal-detail-payment-change-amount-confirm"
        private const val ANALYTICS_SHARE_RECEIPT_ACTION =
            "cta.billing_modal-detail-payment-share-receipt"
        private const val ANALYTICS_PAYMENT_METHODS_ERROR = "app:payment-error-screen"
    }

    /**
     * Every view call uses a safe call, so while this is null those calls do nothing.
     */
    private var view: PaymentContract.View? = null
    /**
     * Set only by a PaymentInfoState.Success; until then onAmountChanged, onMakePaymentSelected
     * and onUpdateAmountCancelled return early.
     */
    private var paymentInfo: PaymentInfo? = null
    /**
     * Set by onPaymentConfirmed just before the pay call and cleared by the Idle state that
     * doFinally emits. Because observeOn keeps the relay's order, a Success state is handled
     * before the Idle state that follows it, so the amount is still available when success is
     * shown.
     */
    private var paidAmount: Double? = null
    /**
     * Makes the error-screen analytics event fire at most once per presenter, even across retries.
     */
    private var errorScreenEventTracked: Boolean = false
    private var walletPaymentMethod: PaymentInfo.PaymentMethod? = null
    /**
     * Holds the payment-state relay subscription so that a second confirmation does not add a
     * second subscriber.
     */
    private var makePaymentStateDisposable: Disposable? = null

    /**
     * Produces four-digit year, two-digit month and two-digit day joined by hyphens, for the
     * payment_date analytics key.
     */
    private val dateFormatter: DateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH)
    }

    /**
     * Cleared by onRetry as well as onDetach, so a retry can rebuild the info subscriptions
     * without touching a payment in flight.
     */
    private val paymentInfoDisposables: CompositeDisposable = CompositeDisposable()
    private val paymentDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * A PublishRelay never terminates, so failures travel as Error values. Values accepted before
     * anything subscribes are lost, which is why the relay subscription is made before the load
     * starts.
     */
    private val paymentInfoState: PublishRelay<PaymentInfoState> = PublishRelay.create()
    private val makePaymentState: PublishRelay<MakePaymentState> = PublishRelay.create()

    override fun onAttach(view: PaymentContract.View) {
        this.view = view
        // This order matters: doOnSubscribe emits Loading synchronously, so the relay must already
        // have a subscriber for the view to show loading.
        getPaymentInfoStateSubscription().addTo(paymentInfoDisposables)

        getPaymentInfoSubscription().addTo(paymentInfoDisposables)
    }

    override fun onDetach() {
        super.onDetach()
        // clear() disposes the subscriptions but leaves both composites usable for a later
        // onAttach.
        paymentInfoDisposables.clear()
        paymentDisposables.clear()
    }

    private fun getPaymentInfoObservable(): Single<PaymentInfo> {
        // The repository call runs on the io scheduler and its result is delivered on the main
        // thread.
        return repository.get(contractId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getPaymentInfoStateSubscription() =
        paymentInfoState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handlePaymentInfoState)


    private fun getPaymentInfoSubscription() =
        getPaymentInfoObservable()
            .doOnSubscribe(::handlePaymentInfoLoading)
            .subscribe(::handlePaymentInfoReceived, ::handlePaymentInfoError)


    private fun handlePaymentInfoState(state: PaymentInfoState) {
        when (state) {
            is PaymentInfoState.Loading -> view?.showPaymentInfoLoading()
            is PaymentInfoState.Success -> {
                paymentInfo = state.paymentInfo
                view?.showPaymentInfo(resourceType, state.paymentInfo)
                // Both limits are inclusive. For example, with min 10, max 1000 and payable 1200,
                // the view shows 0.0 and prompts for a new amount.
                if (state.paymentInfo.minAmount <= payableAmount &&
                    payableAmount <= state.paymentInfo.maxAmount)
                    view?.showPayableAmount(payableAmount)
                else {
                    view?.showPayableAmount(0.0)
                    view?.showChangeAmount()
                }

            }
            is PaymentInfoState.Error -> {
                errorLogger.track(state.cause)
                // errorLogger records every failure, but the screen analytics event is tracked
                // only the first time.
                if (!errorScreenEventTracked) {
                    analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_PAYMENT_METHODS_ERROR))
                    errorScreenEventTracked = true
                }
                view?.showError(state.cause)
            }
        }
    }

    private fun handlePaymentInfoError(error: Throwable) {
        paymentInfoState.accept(PaymentInfoState.Error(error))
    }

    private fun handlePaymentInfoLoading(disposable: Disposable) =
        paymentInfoState.accept(PaymentInfoState.Loading)


    private fun handlePaymentInfoReceived(info: PaymentInfo) {
        paymentInfoState.accept(PaymentInfoState.Success(info))
    }

    override fun onAmountChanged(updatedAmount: Double?) {
        // A null amount or info that has not loaded yet leaves the view unchanged.
        val amount = updatedAmount ?: return
        val paymentInfo = paymentInfo ?: return
        val min = paymentInfo.minAmount

        val max = paymentInfo.maxAmount

        // Example with min 10 and max 500: 100 enables the button and hides the error, 5 shows the
        // minimum error with 10, and 600 shows the maximum error with 500.
        val enabled = amount <= max && min <= amount

        view?.showUpdateEnabled(enabled)

        if (enabled) {
            view?.hideAmountError()
            return
        }
        // When the amount is out of range and not below the minimum, it must be above the maximum,
        // so the fall-through shows the maximum error.
        if (amount < paymentInfo.minAmount) {
            view?.showMinimumPaymentError(paymentInfo.minAmount)
            return
        }

        view?.showMaximumPaymentError(paymentInfo.maxAmount)
    }

    override fun onChangeAmountSelected() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_CHANGE_AMOUNT_ACTION,
                getAnalyticsDataExtras()
            )
        )
    }

    override fun onCloseReceiptSelected() {
        view?.navigateExit()
    }

    /**
     * The branches are checked in order: range check, add-method link, online link, upcoming
     * direct debit, overpayment, and finally an immediate payment. For example, with payableAmount
     * 120 and a card, 150 asks for confirmation while 100 pays straight away.
     */
    override fun onMakePaymentSelected(amount: Double, paymentMethod: PaymentMethod) {
        val paymentInfo = paymentInfo ?: return

        val min = paymentInfo.minAmount

        val max = paymentInfo.maxAmount

        val enabled = amount <= max && min <= amount
        if (!enabled) {
            view?.showPayableAmount(0.0)
            view?.showChangeAmount()
            return
        } else if (paymentMethod is PaymentMethod.AddPaymentMethod) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_ADD_PAYMENT_METHOD_ACTION,
                    getAnalyticsDataExtras()
                )
            )
            // The web flow replaces the in-app payment, so the screen exits right after the link
            // opens.
            view?.navigateToWebLink(paymentMethod.url)
            view?.navigateExit()
        } else if (paymentMethod is PaymentMethod.Online) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_PAY_ONLINE_ACTION,
                    getAnalyticsDataExtras()
                )
            )
            // Both kinds of WebUrl are copied with the amount placeholder filled from
            // amount.toString(), which gives a Double text such as 150.0.
            view?.navigateToWebLink(
                when (paymentMethod.url) {
                    is WebUrl.Simple -> {
                        paymentMethod.url.copy(
                            paymentMethod.url.url.expandTemplate(
                                mapOf("amount" to amount.toString())
                            )
                        )
                    }
                    is WebUrl.Authenticated -> {
                        paymentMethod.url.copy(
                            paymentMethod.url.url.expandTemplate(
                                mapOf("amount" to amount.toString())
                            )
                        )
                    }
                }
            )
            view?.navigateExit()
        } else if (paymentInfo.upcomingDirectDebitPayment) {
            view?.showPaymentConfirmationForDirectDebit(amount, paymentMethod)
        } else if (amount > payableAmount) {
            view?.showPaymentConfirmation(amount, paymentMethod)
        } else {
            onPaymentConfirmed(amount, paymentMethod)
        }
    }

    override fun onPaymentConfirmed(amount: Double, paymentMethod: PaymentMethod) {
        // Only bank accounts and the two card types carry an id; any other method returns here
        // without paying.
        val id = when (paymentMethod) {
            is PaymentMethod.BankAccount -> paymentMethod.id
            is PaymentMethod.Mastercard -> paymentMethod.id
            is PaymentMethod.Visa -> paymentMethod.id
            else -> null
        } ?: return

        walletPaymentMethod = paymentMethod
        paidAmount = amount

        // The condition is true when no subscription exists yet or the previous one was disposed,
        // for example by onDetach, and only then is a new one created.
        if (makePaymentStateDisposable?.isDisposed != false) {
            makePaymentStateDisposable = getMakePaymentStateSubscription().addTo(paymentDisposables)
        }

        // This returns null only when paidAmount is null, which cannot happen here because
        // paidAmount was just set.
        getMakePaymentSubscription(id)?.addTo(paymentDisposables)
    }

    override fun onReceiptShareSelected() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_SHARE_RECEIPT_ACTION
            )
        )
        // The repository supplies the file that the view shares.
        view?.showShareableReceipt(repository.getReceiptFile())
    }

    override fun onRetry() {
        // Clearing first removes the old relay subscriber so that a retry does not render each
        // state twice.
        paymentInfoDisposables.clear()

        getPaymentInfoStateSubscription().addTo(paymentInfoDisposables)

        val disposable = getPaymentInfoSubscription()
        disposable.addTo(paymentInfoDisposables)
    }

    override fun onUpdateAmountCancelled(initialAmount: Double?) {
        // The cancel event is tracked before the null check, so it is recorded even when info has
        // not loaded.
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_CHANGE_AMOUNT_CANCEL_ACTION,
                getAnalyticsDataExtras()
            )
        )
        val payment = paymentInfo ?: return
        val amount = initialAmount

        // A null initial amount or an out-of-range one exits the screen; an in-range one returns
        // to the read-only amount.
        when {
            amount !is Double -> view?.navigateExit()
            amount <= payment.maxAmount && payment.minAmount <= amount -> view?.showReadOnlyAmount()
            else -> view?.navigateExit()
        }
    }

    override fun onUpdateAmountSelected(updatedAmount: Double?) {
        // The elvis branch runs whenever the outer let yields null, which covers a null amount and
        // missing paymentInfo. An out-of-range amount counts as a cancel and keeps the previous
        // payable amount.
        updatedAmount?.let { amount ->
            paymentInfo?.let { payment ->
                if (!(amount <= payment.maxAmount && payment.minAmount <= amount)) {
                    analytics.track(
                        AnalyticsData(
                            AnalyticsKind.ACTION,
                            ANALYTICS_CHANGE_AMOUNT_CANCEL_ACTION,
                            getAnalyticsDataExtras()
                        )
                    )
                } else {
                    analytics.track(
                        AnalyticsData(
                            AnalyticsKind.ACTION,
                            ANALYTICS_CHANGE_AMOUNT_CONFIRM_ACTION,
                            getAnalyticsDataExtras()
                        )
                    )
                    view?.showPayableAmount(amount)
                }
                view?.showReadOnlyAmount()
            }
        } ?: run {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_CHANGE_AMOUNT_CANCEL_ACTION,
                    getAnalyticsDataExtras()
                )
            )
            view?.showReadOnlyAmount()
        }
    }

    private fun getMakePaymentSubscription(id: String): Disposable? {
        // The charge uses the contract id, the method id and paidAmount. doOnSubscribe emits
        // Loading, the result emits Success or Error, and doFinally then emits Idle.
        return paidAmount?.let {
            repository.pay(
                contractId,
                id,
                it
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(::handleMakePaymentLoading)
                .doFinally(::handleMakePaymentFinished)
                .subscribe(::handleMakePaymentSuccess, ::handleMakePaymentError)
        }
    }

    private fun getMakePaymentStateSubscription() =
        makePaymentState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleMakePaymentState)

    /**
     * Idle clears paidAmount, so Loading or Success values that arrive after it show nothing.
     */
    private fun handleMakePaymentState(state: MakePaymentState) {
        when (state) {
            is MakePaymentState.Idle -> paidAmount = null
            is MakePaymentState.Loading -> paidAmount?.let { amount ->
                view?.showPaymentInProgress(amount)
            }
            is MakePaymentState.Success -> {
                // The success analytics and success screen both require paidAmount, which is still
                // set because Idle is queued after Success.
                paidAmount?.let { amount ->

                    analytics.track(
                        AnalyticsData(
                            AnalyticsKind.ACTION,
                            "app:billing:${if (resourceType is ResourceType.Gas) "gas" else "electricity"}:detail:payment-modal-response",
                            getAnalyticsDataExtras().apply {
                                put(
                                    "payment_method",
                                    when (walletPaymentMethod) {
                                        is PaymentMethod.BankAccount -> "bank account"
                                        else -> "credit card"
                                    }
                                )
                                // Positive when paying after the due date: due 3 days ago gives
                                // "3", due in 2 days gives "-2", and with no dueDate the value is
                                // empty.
                                val dueDateDiff = dueDate?.let {
                                    ChronoUnit.DAYS
                                        .between(it, LocalDate.now())
                                        .toString()
                                } ?: ""
                                put("days_from_due_date", dueDateDiff)
                                put("payment_success", "true")
                                put("wallet_used", "true")
                                put("payment_date", LocalDate.now().format(dateFormatter))
                                put("payment_amount", amount.toString())
                            }
                        )
                    )
                    view?.showPaymentSuccess(amount, state.receiptNumber)
                }
            }
            is MakePaymentState.Error -> {
                // Analytics for the failure are sent only when a wallet method was recorded; the
                // error is logged and the failure screen shown either way.
                walletPaymentMethod?.let {
                    analytics.track(
                        AnalyticsData(
                            AnalyticsKind.ACTION,
                            "app:billing:${if (resourceType is ResourceType.Gas) "gas" else "electricity"}:payment-error",
                            getAnalyticsDataExtras().apply {
                                put(
                                    "payment_method",
                                    when (walletPaymentMethod) {
                                        is PaymentMethod.BankAccount -> "bank account"
                                        else -> "credit card"
                                    }
                                )
                            }
                        )
                    )
                }
                errorLogger.track(state.cause)
                view?.showPaymentFailed()
            }
        }
    }

    private fun handleMakePaymentLoading(disposable: Disposable) =
        makePaymentState.accept(MakePaymentState.Loading)

    private fun handleMakePaymentFinished() =
        makePaymentState.accept(MakePaymentState.Idle)

    private fun handleMakePaymentSuccess(receipt: PaymentReceipt) =
        makePaymentState.accept(MakePaymentState.Success(receipt.receiptNumber))

    private fun handleMakePaymentError(error: Throwable) =
        makePaymentState.accept(MakePaymentState.Error(error))

    /**
     * Info-loading states carried by paymentInfoState from the repository callbacks to
     * handlePaymentInfoState.
     */
    sealed class PaymentInfoState {
        object Loading : PaymentInfoState()
        data class Success(val paymentInfo: PaymentInfo) : PaymentInfoState()
        data class Error(val cause: Throwable) : PaymentInfoState()
    }

    /**
     * Idle marks the end of a payment attempt, whether it succeeded or failed, and resets
     * paidAmount.
     */
    sealed class MakePaymentState {
        object Idle : MakePaymentState()
        object Loading : MakePaymentState()
        data class Success(val receiptNumber: String) : MakePaymentState()
        data class Error(val cause: Throwable) : MakePaymentState()
    }

    private fun getAnalyticsDataExtras(): MutableMap<String, String> {
        // A mutable map is returned so that callers can add keys with apply. fuel is gas only for
        // ResourceType.Gas and electricity for every other type.
        return mutableMapOf(
            "fuel" to when(resourceType) {
                is ResourceType.Gas -> "gas"
                else -> "electricity"
            }
        )
    }
}
