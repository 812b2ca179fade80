/*
 * Declares the contract between the bill details presenter and its screen. The presenter takes
 * user actions (retry, make payment, payment assistance, view PDF) and gets its lifecycle from
 * LifecyclePresenter. The view exposes separate calls for loading, error, content, PDF and
 * navigation states.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.model.Bill
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object TelcoBillDetailsContract {

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun onMakePaymentSelected(paymentUrl: WebUrl)
        fun onPaymentAssistanceSelected()
        fun onViewPdf(bill: Bill)
    }

    interface View {

        fun showLoading()
        fun showError(cause: Throwable)
        fun showCurrentAmount(bill: Bill.Telecommunications)
        fun showBillSummary(account: BillDetailsProperty.Telecommunications.Account)
        fun showRefreshError(cause: Throwable)

        fun showPdfLoading()
        fun navigateToPdf(uri: String)
        fun showPdfError(throwable: Throwable)
        fun showPdfDownload(bill: Bill)

        fun showTotalAmount(account: BillDetailsProperty.Telecommunications.Account)

        /**
         * Optional sections come as show/hide pairs: the show call takes the data to render and
         * the hide call takes none.
         */
        fun showAmountBroughtForward(account: BillDetailsProperty.Telecommunications.Account)
        fun hideAmountBroughtForward()

        fun showPaymentOption(paymentUrl: WebUrl)
        fun hidePaymentOption()
        fun navigateToPaymentPage(paymentUrl: WebUrl)

        fun showFinancialSupport()
        fun hideFinancialSupport()
        fun navigateToMessagingScreen(entryPoint: String)
    }
}
