/*
 * Presents one telecommunications bill and its PDF to a view, and records analytics as the screen
 * loads, fails or is used. The bill details come either from a property passed in or from a facade
 * request. The details request and the PDF request each push Loading, Success or Error states into
 * their own relay, and handlers on the main thread turn those states into view calls and one-time
 * analytics flags. onAttach stores the view and subscribes everything into one
 * CompositeDisposable, and onDetach clears it. The cached Singles, the PDF request and the flags
 * outlive a detach, so the next attach runs them again, while onRetry rebuilds the details
 * request.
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
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.subscriptionAware
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class TelcoBillDetailsPresenter(
    private val billFacade: BillContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    billDetails: BillDetailsProperty.Telecommunications? = null,
    billId: String? = null,
    private val cide: String? = null
) : TelcoBillDetailsContract.Presenter {

    private var view: TelcoBillDetailsContract.View? = null
    /**
     * billId wins when present; otherwise billDetails must be non-null or construction throws from
     * the !!. This must be declared before billDetailsObservable, whose initializer calls
     * retrieveBill with it.
     */
    private val billIdentifier: String = billId ?: billDetails!!.account.bill.id
    /**
     * Set by the first Success state. It decides between showError and showRefreshError, and
     * whether onAttach re-tracks the display event.
     */
    private var successfullyLoadedScreen: Boolean = false
    /**
     * This flag and the next make each error analytics event fire at most once per presenter
     * instance, though every error is still logged.
     */
    private var viewPdfErrorEventTracked: Boolean = false
    private var errorScreenEventTracked: Boolean = false

    /**
     * A PublishRelay keeps no value, so a state accepted while nothing subscribes is lost;
     * subscribeAll therefore subscribes to the relays before starting the requests.
     */
    private val billDetailsState = PublishRelay.create<BillDetailsState>()
    private val pdfState = PublishRelay.create<PdfState>()

    private var pdfObservable: Single<String>? = null
    /**
     * A passed-in property gives a Single.just that emits Success at once with no Loading state;
     * each onAttach subscribes to whichever Single is held here again.
     */
    private var billDetailsObservable: Single<BillDetailsProperty.Telecommunications> =
        billDetails?.let { Single.just(it) } ?: getBillDetailsObservable()

    private val disposables = CompositeDisposable()

    /**
     * showLoadingState sits upstream of subscribeOn, so its doOnSubscribe, and the Loading it
     * accepts, run on the io scheduler rather than the caller's thread.
     */
    private fun getBillDetailsObservable(): Single<BillDetailsProperty.Telecommunications> =
        billFacade
            .retrieveBill(billIdentifier, Bill.BillType.TELECOMMUNICATIONS)
            .map { toTelecommunications(it) }
            .showLoadingState(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()

    /**
     * observeOn is needed because Loading can be accepted off the main thread by the doOnSubscribe
     * hooks.
     */
    private fun getBillDetailsStateSubscription() = billDetailsState
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { handleBillDetailsState(it) }

    private fun getBillDetailsSubscription() = billDetailsObservable
        .subscribe({ acceptBillDetails(it) },
                   { acceptBillDetailsError(it) })

    private fun getPdfStateSubscription() = pdfState
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { handlePdfState(it) }

    /**
     * Null when no PDF request has been made or the last one succeeded. After an Error the Single
     * is kept, so it is subscribed again on the next attach.
     */
    private fun getPdfSubscription() = pdfObservable?.subscribe(
        { acceptPdfUri(it) },
        { acceptPdfError(it) }
    )

    private fun subscribeAll() {
        // Relay subscriptions come first, so the Loading state from the requests' doOnSubscribe
        // has a receiver.
        getBillDetailsStateSubscription()
            .addTo(disposables)
        getPdfStateSubscription()
            .addTo(disposables)
        getBillDetailsSubscription()
            .addTo(disposables)
        // Re-subscribes to a PDF request still pending after reattaching, so a PDF not yet opened
        // before onDetach is requested again on the next onAttach.
        getPdfSubscription()
            ?.addTo(disposables)
    }

    override fun onDetach() {
        // clear, unlike dispose, leaves the CompositeDisposable usable for the next subscribeAll.
        disposables.clear()
    }

    override fun onMakePaymentSelected(paymentUrl: WebUrl) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MAKE_A_PAYMENT))
        view?.navigateToPaymentPage(paymentUrl)
    }

    override fun onPaymentAssistanceSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_FINANCIAL_SUPPORT))
        view?.navigateToMessagingScreen(FINANCIAL_SUPPORT_MESSAGING_ENTRY_POINT)
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        // Clearing first drops the existing relay handlers, so subscribeAll does not add a second
        // copy of each and run every view update twice.
        disposables.clear()
        billDetailsObservable = getBillDetailsObservable()
        subscribeAll()
    }

    /**
     * Fully qualified because the imported Bill is the data-layer model with the same simple name.
     */
    override fun onViewPdf(bill: au.com.mitenor.aglenergydev.domain.billing.model.Bill) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_VIEW_PDF))
        // Replaces any earlier PDF request; it is subscribed at once below and kept for
        // re-subscription until a Success clears it.
        pdfObservable = billFacade
            .retrievePdf(bill = bill)
            .showPdfLoadingState(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscriptionAware()
        getPdfSubscription()?.addTo(disposables)
    }

    override fun onAttach(view: TelcoBillDetailsContract.View) {
        this.view = view
        // After a successful load, the display event is tracked here on every re-attach, because
        // the Success handler tracks it only while the flag is still false. For example, the first
        // attach is tracked by the handler, and every later attach is tracked here.
        if (successfullyLoadedScreen) {
            analytics.track(AnalyticsData(AnalyticsKind.STATE,
                                          ANALYTICS_BILL_DETAILS_DISPLAY,
                                          cide?.let { mapOf(CIDE_KEY to it) }))
        }
        subscribeAll()
    }

    /**
     * States pushed through billDetailsState; Success and Error carry the payload the handler
     * needs.
     */
    sealed class BillDetailsState {
        object Loading : BillDetailsState()
        data class Success(val property: BillDetailsProperty.Telecommunications) : BillDetailsState()
        data class Error(val throwable: Throwable) : BillDetailsState()
    }

    /**
     * States pushed through pdfState, mirroring BillDetailsState for the PDF request.
     */
    sealed class PdfState {
        object Loading : PdfState()
        data class Success(val uri: String) : PdfState()
        data class Error(val throwable: Throwable) : PdfState()
    }

    companion object {
        private const val FINANCIAL_SUPPORT_MESSAGING_ENTRY_POINT = "billingDetailsTelcoFinancialSupport"

        private const val ANALYTICS_BILL_DETAILS_DISPLAY = "app:telco:billing:detail"
        private const val ANALYTICS_BILL_DETAILS_ERROR = "app:telco:billing:detail-error-screen"
        private const val ANALYTICS_VIEW_PDF_ERROR = "app:telco-viewbillpdf-error"
        private const val CIDE_KEY = "cide"

        private const val ANALYTICS_MAKE_A_PAYMENT = "cta.billing_link-telco-detail-payment"
        private const val ANALYTICS_VIEW_PDF = "cta.billing_telco-detail-bill-action-viewpdf"
        private const val ANALYTICS_FINANCIAL_SUPPORT = "cta.billing_telco-detail-request-financial-support"
        private const val ANALYTICS_ERROR_RETRY = "cta.telco_billing_details-error-retry"

        /**
         * Any other BillDetailsProperty subtype throws ClassCastException inside map, which
         * reaches the error callback and becomes an Error state.
         */
        private fun toTelecommunications(property: BillDetailsProperty): BillDetailsProperty.Telecommunications =
            property as BillDetailsProperty.Telecommunications

        private fun Single<BillDetailsProperty.Telecommunications>.showLoadingState(presenter: TelcoBillDetailsPresenter) =
            doOnSubscribe { presenter.billDetailsState.accept(BillDetailsState.Loading) }

        private fun TelcoBillDetailsPresenter.handleBillDetailsState(state: BillDetailsState) =
            when (state) {
                BillDetailsState.Loading -> view?.showLoading()
                is BillDetailsState.Success -> {
                    if (!successfullyLoadedScreen) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE,
                                                      ANALYTICS_BILL_DETAILS_DISPLAY,
                                                      cide?.let { mapOf(CIDE_KEY to it) }))
                        successfullyLoadedScreen = true
                    }
                    val account = state.property.account
                    view?.run {
                        showBillSummary(account)
                        // Financial support is shown only for an unpaid bill with something to pay
                        // and no extended due date. For example, OUTSTANDING with payableAmount 50
                        // and no extendedPaymentDueDate shows it, while the same bill with
                        // payableAmount 0 hides it.
                        if (account.bill.paymentStatus != PaymentStatus.Telecommunications.PAID && account.payableAmount > 0 &&
                                account.extendedPaymentDueDate == null
                        ) {
                            showFinancialSupport()
                        } else {
                            hideFinancialSupport()
                        }
                        showCurrentAmount(account.bill)
                        // The brought-forward amount is shown only when the bill is OUTSTANDING
                        // and the account reports carried-forward charges.
                        if (account.bill.paymentStatus == PaymentStatus.Telecommunications.OUTSTANDING && account.hasCarriedForwardCharges) {
                            showAmountBroughtForward(account)
                        } else {
                            hideAmountBroughtForward()
                        }
                        showTotalAmount(account)
                        showPdfDownload(account.bill)
                        // Any status other than PAID offers the payment link.
                        if (account.bill.paymentStatus != PaymentStatus.Telecommunications.PAID) {
                            showPaymentOption(account.paymentUrl)
                        } else {
                            hidePaymentOption()
                        }
                    }
                }
                is BillDetailsState.Error -> {
                    errorLogger.track(state.throwable)
                    if (!errorScreenEventTracked) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_BILL_DETAILS_ERROR))
                        errorScreenEventTracked = true
                    }
                    // Before any successful load the full error screen is shown; afterwards a
                    // refresh error is used instead.
                    if (!successfullyLoadedScreen) {
                        view?.showError(state.throwable)
                    } else {
                        view?.showRefreshError(state.throwable)
                    }
                }
            }

        private fun TelcoBillDetailsPresenter.acceptBillDetails(property: BillDetailsProperty.Telecommunications) =
            billDetailsState.accept(BillDetailsState.Success(property))

        private fun TelcoBillDetailsPresenter.acceptBillDetailsError(throwable: Throwable) =
            billDetailsState.accept(BillDetailsState.Error(throwable))

        private fun TelcoBillDetailsPresenter.handlePdfState(state: PdfState) =
            when (state) {
                PdfState.Loading -> view?.showPdfLoading()
                is PdfState.Success -> {
                    // Clearing the request stops subscribeAll from fetching and opening the same
                    // PDF again on the next attach.
                    pdfObservable = null
                    view?.navigateToPdf(state.uri)
                }
                is PdfState.Error -> {
                    errorLogger.track(state.throwable)
                    // Each PDF error is logged, but the analytics event is sent only for the first
                    // one.
                    if (!viewPdfErrorEventTracked) {
                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_VIEW_PDF_ERROR))
                        viewPdfErrorEventTracked = true
                    }
                    view?.showPdfError(state.throwable)
                }
            }

        private fun TelcoBillDetailsPresenter.acceptPdfUri(uri: String) =
            pdfState.accept(PdfState.Success(uri))

        private fun TelcoBillDetailsPresenter.acceptPdfError(throwable: Throwable) =
            pdfState.accept(PdfState.Error(throwable))

        /**
         * Works like showLoadingState: Loading is accepted on subscription, off the main thread
         * once subscribeOn applies.
         */
        private fun Single<String>.showPdfLoadingState(presenter: TelcoBillDetailsPresenter) =
            doOnSubscribe { presenter.pdfState.accept(PdfState.Loading) }
    }
}
