/*
 * Drives the detail screen for one energy bill: it loads the bill by id, turns the result into
 * calls on the view, and fetches the bill's PDF when asked. Each load runs on an io thread. Its
 * subscribe hook and its result callbacks push sealed states into two PublishRelays, and the
 * companion's handlers read those relays on the main thread and call the nullable view. Every
 * subscription sits in one CompositeDisposable, which onDetach, onRefresh and the payment
 * callbacks clear. Nothing reaches the view until onAttach subscribes. Flags kept across attach
 * cycles decide whether screen analytics are sent again, whether a failed load shows a full error
 * or a refresh error, and whether a rating prompt follows a payment.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.billing.model.Bill
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.BillContract
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.rating.RatingContract
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

/**
 * Holds one bill id for its whole life. The optional cide, when given, is added as a "cide" entry
 * to every screen-state analytics event; when null, those events carry no extra data.
 */
class EnergyBillDetailsPresenter(
        private val billFacade: BillContract.Facade,
        internal val errorLogger: ErrorLogger,
        private val analytics: Analytics,
        private val ratingFacade: RatingContract.Facade,
        private val billId: String,
        private val cide: String? = null
) : EnergyBillDetailsContract.Presenter {
    /**
     * Set only between onAttach and onDetach. Every view call uses ?., so results that arrive
     * while detached update no view.
     */
    private var view: EnergyBillDetailsContract.View? = null
    /**
     * A PublishRelay keeps no past values, so a state pushed while no one is subscribed to it is
     * dropped.
     */
    private val billDetailsState = PublishRelay.create<BillDetailsState>()
    private val pdfState = PublishRelay.create<PdfState>()
    /**
     * Holds the pending PDF request until it succeeds; while it is non-null, each subscribeAll
     * subscribes to it again.
     */
    private var pdfObservable: Single<String>? = null
    private val disposables = CompositeDisposable()
    /**
     * Becomes true after the first Success and is never reset. After that, screen analytics are
     * not sent on later loads, and a failed load shows a refresh error instead of the full error
     * screen.
     */
    private var successfullyLoadedScreen = false
    /**
     * Set by onPaymentSuccess and cleared once the rating prompt has been shown. It makes the next
     * successful reload check whether to ask for a rating.
     */
    private var paymentCompleted = false
    /**
     * The screen names from the last Success, sent again by onAttach so a returning view is still
     * counted as a screen view.
     */
    private var screenAppearedAnalytics: List<String>? = null
    /**
     * Keeps the error-screen analytics event to one send per presenter, however many loads fail.
     */
    private var errorScreenEventTracked = false

    /**
     * Builds a new chain each time it is called. The map step casts the result to the energy form,
     * and doOnSubscribe pushes Loading before the facade result arrives. Callers rebuild the chain
     * whenever they want fresh data instead of reusing the stored one.
     */
    private fun getBillDetailsObservable() =
        billFacade.retrieveBill(
            billId,
            Bill.BillType.ENERGY
        )
            .map { castToEnergyProperty(it) }
            .doOnSubscribe { markBillDetailsLoading(this, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()

    /**
     * Built once at construction, but nothing is subscribed to it until onAttach calls
     * subscribeAll.
     */
    private var billDetailsObservable = getBillDetailsObservable()

    override fun onAttach(view: EnergyBillDetailsContract.View) {
        this.view = view

        // Re-send the screen analytics when the screen was already loaded before
        if (successfullyLoadedScreen) {
            // Null until the first Success, so nothing is sent again before then even if the flag
            // check were skipped.
            val currentScreenAnalytics = screenAppearedAnalytics
            currentScreenAnalytics?.forEach {
                analytics.track(
                    AnalyticsData(AnalyticsKind.STATE, it, cide?.let { value -> mapOf(CIDE_KEY to value) })
                )
            }
        }

        // Subscribes again on every attach, so the stored bill chain is subscribed once more each
        // time the view returns.
        subscribeAll()
    }

    private fun getBillDetailsStateSubscription() =
        billDetailsState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleBillDetailsState(this, it) }

    private fun getBillDetailsSubscription() =
        billDetailsObservable.subscribe(
            { forwardBillDetailsSuccess(this, it) },
            { forwardBillDetailsError(this, it) }
        )

    private fun getPdfStateSubscription() =
        pdfState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handlePdfState(this, it) }

    private fun getPdfSubscription() = pdfObservable?.subscribe(
        { forwardPdfSuccess(this, it) },
        { forwardPdfError(this, it) }
    )

    /**
     * Order matters here: the relay subscribers are added first, so the Loading, Success and Error
     * states pushed by the data chains are not lost. A PublishRelay does not buffer them.
     */
    private fun subscribeAll() {
        getBillDetailsStateSubscription().addTo(disposables)
        getPdfStateSubscription().addTo(disposables)
        getBillDetailsSubscription().addTo(disposables)
        // Adds nothing when there is no pending PDF request.
        getPdfSubscription()?.addTo(disposables)
    }

    override fun onDetach() {
        view = null
        // clear, not dispose, is used so that the same CompositeDisposable accepts new
        // subscriptions on the next attach.
        disposables.clear()
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        onRefresh()
    }

    override fun onRefresh() {
        // Drops the old subscriptions, including the relay subscribers, before subscribeAll adds a
        // fresh set; otherwise every state would be handled twice.
        disposables.clear()
        billDetailsObservable = getBillDetailsObservable()
        subscribeAll()
    }

    override fun onViewPdf(contract: BillDetailsProperty.Energy.Contract) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_VIEW_PDF))
        // Replaces any earlier PDF chain. Its doOnSubscribe pushes PdfState.Loading so the view
        // shows progress.
        pdfObservable =
            billFacade.retrievePdf(
                contract.contractNumber,
                contract.bill
            )
                .doOnSubscribe { markPdfLoading(this, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscriptionAware()

        // The PDF chain is kept in a field until it succeeds, so subscribeAll subscribes to it
        // again after a reattach or refresh, not just here.
        getPdfSubscription()?.addTo(disposables)
    }

    override fun onExternalPaymentMethodSelected(url: WebUrl) {
        // Clears all subscriptions and rebuilds the bill chain without subscribing to it. The
        // reload happens when the view attaches again, so the bill reflects any payment made on
        // the external page.
        disposables.clear()
        billDetailsObservable = getBillDetailsObservable()

        view?.navigateToWebLink(url)
    }

    override fun onRequestAssistance(
        accountNumber: String,
        contract: BillDetailsProperty.Energy.Contract
    ) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_PAYMENT_ASSISTANCE))
        view?.navigateToPaymentAssistance(accountNumber, contract)
    }

    override fun onMakePaymentSelected(
        contractNumber: String,
        resourceType: ResourceType,
        amountPayable: Double,
        nextPaymentDate: LocalDate?
    ) {
        // Any resource type other than Gas is reported as "electricity".
        val fuel = if (resourceType is ResourceType.Gas) "gas" else "electricity"

        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MAKE_PAYMENT_ACTION, mapOf("fuel" to fuel)))
        view?.showPaymentMethods(contractNumber, resourceType, amountPayable, nextPaymentDate)
    }

    override fun onPaymentSuccess() {
        paymentCompleted = true
        disposables.clear()
        billDetailsObservable = getBillDetailsObservable()
        subscribeAll()
    }

    companion object {
        /**
         * Runs on the main thread. It maps each state to view calls, and Success sets every
         * section explicitly to shown or hidden so that a reload leaves no stale section from the
         * last bill.
         */
        private fun handleBillDetailsState(
                presenter: EnergyBillDetailsPresenter,
                state: BillDetailsState
        ) {
            when (state) {
                is BillDetailsState.Loading -> presenter.view?.showLoading()
                is BillDetailsState.Success -> {
                    val fuel = when (state.property.contract.resourceType) {
                        is ResourceType.Gas -> "gas"
                        is ResourceType.Electricity -> "electricity"
                    }

                    val screenAnalytics = mutableListOf<String>()
                    // Produces "app:billing:gas:detail" or "app:billing:electricity:detail". It is
                    // tracked at once only before the first Success; later loads only record it
                    // for onAttach to send again.
                    val screen = "app:billing:$fuel:detail".also {
                        if (!presenter.successfullyLoadedScreen) {
                            presenter.analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    it,
                                    presenter.cide?.let { value -> mapOf(CIDE_KEY to value) }
                                )
                            )
                        }
                    }
                    screenAnalytics.add(screen)

                    presenter.view?.showBillSummary(state.property)

                    // Payment assistance is only offered for outstanding bills
                    if (state.property.contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING) {
                        presenter.view?.showPaymentAssistance(state.property)
                    } else {
                        presenter.view?.hidePaymentAssistance()
                    }

                    // The financial support section is hidden on every Success, whatever the bill
                    // contains.
                    presenter.view?.hideFinancialSupport()

                    if (state.property.contract.hasPendingPayment) {
                        presenter.view?.showPaymentProcessing()
                    } else {
                        presenter.view?.hidePaymentProcessing()
                    }

                    // With an instalment plan, the initial and remaining instalment amounts
                    // replace the current and total amounts of the else branch.
                    if (state.property.contract.instalmentPlan != null) {
                        presenter.view?.showInstalmentPlan(state.property.contract.instalmentPlan)
                        presenter.view?.showInitialAmount(state.property.contract.bill)

                        // A null brought-forward amount is treated as 0.0, so the row shows only
                        // for a real non-zero amount, for example -12.5 or 40.0.
                        if ((state.property.contract.bill.amountBroughtForward ?: 0.0) != 0.0) {
                            presenter.view?.showAmountBroughtForward(state.property.contract.bill)
                        } else {
                            presenter.view?.hideAmountBroughtForward()
                        }

                        presenter.view?.showRemainingInstalmentAmount(state.property.contract.instalmentPlan)

                    } else {
                        // Extended payment details are passed only for an outstanding bill; for
                        // any other status the view gets null.
                        presenter.view?.showCurrentAmount(
                            state.property.contract.bill,
                            extendedPayment =
                                if (state.property.contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING) {
                                    state.property.contract.extendedPayment
                                } else {
                                    null
                                }
                        )

                        presenter.view?.hideInstalmentPlan()

                        if ((state.property.contract.bill.amountBroughtForward ?: 0.0) != 0.0) {
                            presenter.view?.showAmountBroughtForward(state.property.contract.bill)
                        } else {
                            presenter.view?.hideAmountBroughtForward()
                        }

                        // The total row is hidden only when both the due date and the amount
                        // payable are missing; either one alone keeps it shown.
                        if (state.property.contract.bill.dueDate == null && state.property.contract.bill.amountPayable == null) {
                            presenter.view?.hideTotalAmount()
                        } else {
                            presenter.view?.showTotalAmount(state.property.contract.bill)
                        }
                    }

                    if (state.property.contract.bill.documentId != null) {
                        presenter.view?.showPdfDownload(state.property.contract)
                    } else {
                        presenter.view?.hidePdfDownload()
                    }

                    with(state.property.contract) {
                        // The instalment's current due takes precedence: with currentDue 50 and an
                        // amountPayable of 120, the payment option offers 50.0. With neither value
                        // present, the option is hidden.
                        val amountPayable =
                            instalmentPlan?.currentDue?.toDouble() ?: bill.amountPayable?.toDouble()

                        amountPayable?.let {
                            presenter.view?.showPaymentOption(
                                contractNumber,
                                this.resourceType,
                                it,
                                bill.dueDate
                            )
                        } ?: run {
                            presenter.view?.hidePaymentOption()
                        }
                    }

                    // A null breakdown and an empty one are both hidden.
                    if (state.property.contract.bill.breakdown.isNullOrEmpty()) {
                        presenter.view?.hideBillBreakdown()
                    } else {
                        presenter.view?.showBillBreakdown(state.property.contract.bill.breakdown)
                    }

                    // Asks for a rating only on the first successful load after a payment, and
                    // only when the rating facade agrees. Any error reported by the prompt
                    // callback is logged.
                    if (presenter.paymentCompleted && presenter.ratingFacade.shouldShowRatingDialog()) {
                        val analyticsTagKey = "app:in-app-rating-leading-q:pay_bill"
                        presenter.view?.showRatingPrompt(analyticsTagKey) {
                            presenter.errorLogger.track(it)
                        }

                        // Reset so that later reloads do not prompt again for the same payment.
                        presenter.paymentCompleted = false
                    }

                    // Set after the view calls so that the analytics check above still saw the
                    // value from before this load.
                    presenter.successfullyLoadedScreen = true
                    presenter.screenAppearedAnalytics = screenAnalytics
                }
                is BillDetailsState.Error -> {
                    presenter.errorLogger.track(state.throwable)

                    // The error is logged on every failure, but the analytics event is sent only
                    // the first time.
                    if (!presenter.errorScreenEventTracked) {
                        presenter.analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED))
                        presenter.errorScreenEventTracked = true
                    }

                    // Before any content has loaded the full error screen is shown; afterwards the
                    // loaded content stays and a refresh error is shown over it.
                    if (!presenter.successfullyLoadedScreen)
                        presenter.view?.showError(state.throwable)
                    else
                        presenter.view?.showRefreshError(state.throwable)
                }
            }
        }

        private fun forwardBillDetailsSuccess(
                presenter: EnergyBillDetailsPresenter,
                energy: BillDetailsProperty.Energy
        ) = presenter.billDetailsState.accept(BillDetailsState.Success(energy))

        private fun forwardBillDetailsError(
                presenter: EnergyBillDetailsPresenter,
                e: Throwable
        ) = presenter.billDetailsState.accept(BillDetailsState.Error(e))

        private fun markBillDetailsLoading(
                presenter: EnergyBillDetailsPresenter,
                disposable: Disposable
        ) =
            presenter.billDetailsState.accept(BillDetailsState.Loading)

        /**
         * The cast throws if the facade returns another kind of property. Inside the map step,
         * that exception reaches the error callback and becomes an Error state.
         */
        private fun castToEnergyProperty(
                property: BillDetailsProperty
        ): BillDetailsProperty.Energy {
            return property as BillDetailsProperty.Energy
        }

        private fun handlePdfState(
                presenter: EnergyBillDetailsPresenter,
                state: PdfState
        ) {
            when (state) {
                is PdfState.Loading -> presenter.view?.showPdfLoading()
                is PdfState.Success -> presenter.view?.navigateToPdf(state.uri)
                is PdfState.Error -> {
                    presenter.errorLogger.track(state.throwable)
                    presenter.view?.showPdfError(state.throwable)
                }
            }
        }

        private fun forwardPdfSuccess(
                presenter: EnergyBillDetailsPresenter,
                url: String
        ) {
            // Cleared before the Success state is pushed, so a later reattach or refresh does not
            // fetch and open the same PDF again. A failed request keeps its chain and is retried
            // then.
            presenter.pdfObservable = null
            presenter.pdfState.accept(PdfState.Success(uri = url))
        }

        private fun forwardPdfError(
                presenter: EnergyBillDetailsPresenter,
                e: Throwable
        ) = presenter.pdfState.accept(PdfState.Error(e))

        private fun markPdfLoading(
                presenter: EnergyBillDetailsPresenter,
                disposable: Disposable
        ) = presenter.pdfState.accept(PdfState.Loading)

        private const val ANALYTICS_ERROR_RETRY = "cta.billing_details-error-retry"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:billing_details-error-screen"
        private const val ANALYTICS_PAYMENT_ASSISTANCE = "cta.billing_detail-payment-assistance"
        private const val ANALYTICS_VIEW_PDF = "cta.billing_detail-bill-action-viewpdf"
        private const val ANALYTICS_MAKE_PAYMENT_ACTION = "cta.billing_link-detail-payment"
        private const val CIDE_KEY = "cide"
        private const val ANALYTICS_RATING_PROMPT = "app:in-app-rating-leading-q:pay_bill"
    }

    /**
     * States of the bill load, pushed by the chain callbacks and consumed by
     * handleBillDetailsState.
     */
    sealed class BillDetailsState {
        object Loading : BillDetailsState()
        data class Success(val property: BillDetailsProperty.Energy) : BillDetailsState()
        data class Error(val throwable: Throwable) : BillDetailsState()
    }

    /**
     * States of the PDF request. Success carries the string returned by retrievePdf, which the
     * view is asked to open.
     */
    sealed class PdfState {
        object Loading : PdfState()
        data class Success(val uri: String) : PdfState()
        data class Error(val throwable: Throwable) : PdfState()
    }
}
