/*
 * Declares the contract between the energy bill details screen's presenter and its view as two
 * nested interfaces. The presenter receives user events such as refresh, retry, payment selection,
 * PDF viewing and assistance requests, and through LifecyclePresenter it is typed to this View.
 * The view offers paired show and hide calls for each section, loading and error states, and
 * navigation targets.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem
import au.com.mitenor.aglenergydev.data.billing.model.ExtendedPayment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.model.Bill
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.LocalDate

object EnergyBillDetailsContract {

    interface Presenter : LifecyclePresenter<View> {
        fun onExternalPaymentMethodSelected(url: WebUrl)

        /**
         * amountPayable is a plain Double and nextPaymentDate may be null; showPaymentMethods and
         * showPaymentOption take the same four values, with the date named dueDate.
         */
        fun onMakePaymentSelected(
            contractNumber: String,
            resourceType: ResourceType,
            amountPayable: Double,
            nextPaymentDate: LocalDate?
        )

        fun onPaymentSuccess()

        fun onRefresh()

        fun onRequestAssistance(accountNumber: String, contract: BillDetailsProperty.Energy.Contract)

        fun onRetry()

        fun onViewPdf(contract: BillDetailsProperty.Energy.Contract)
    }

    interface View {
        fun hideAmountBroughtForward()

        fun hideBillBreakdown()

        fun hideFinancialSupport()

        fun hideInstalmentPlan()

        fun hidePaymentAssistance()

        fun hidePaymentOption()

        fun hidePaymentProcessing()

        fun hidePdfDownload()

        fun hideTotalAmount()

        fun navigateToPaymentAssistance(accountNumber: String, contract: BillDetailsProperty.Energy.Contract)

        /**
         * Takes a plain String uri, while onViewPdf and showPdfDownload work with the whole
         * contract.
         */
        fun navigateToPdf(uri: String)

        fun navigateToWebLink(webUrl: WebUrl)

        fun showAmountBroughtForward(bill: Bill.Energy)

        fun showBillBreakdown(breakdown: List<BillBreakdownItem>)

        fun showBillSummary(property: BillDetailsProperty.Energy)

        fun showCurrentAmount(bill: Bill.Energy, extendedPayment: ExtendedPayment?)

        /**
         * Kept separate from showRefreshError and showPdfError, so an implementation can treat a
         * failed load differently from a failed refresh or PDF fetch.
         */
        fun showError(cause: Throwable)

        fun showInitialAmount(bill: Bill.Energy)

        fun showInstalmentPlan(instalmentPlan: InstalmentPlan.Detailed)

        fun showLoading()

        fun showPaymentAssistance(property: BillDetailsProperty.Energy)

        fun showPaymentMethods(
            contractNumber: String,
            resourceType: ResourceType,
            amountPayable: Double,
            dueDate: LocalDate?
        )

        fun showPaymentOption(
            contractNumber: String,
            resourceType: ResourceType,
            amountPayable: Double,
            dueDate: LocalDate?
        )

        fun showPaymentProcessing()

        fun showPdfDownload(contract: BillDetailsProperty.Energy.Contract)

        fun showPdfError(throwable: Throwable)

        fun showPdfLoading()

        /**
         * The caller supplies onError, so a failure while showing the prompt comes back through
         * that callback, since the method itself returns nothing.
         */
        fun showRatingPrompt(appearAnalytics: String, onError: (Throwable) -> Unit)

        fun showRefreshError(cause: Throwable)

        fun showRemainingInstalmentAmount(instalmentPlan: InstalmentPlan.Detailed)

        fun showTotalAmount(bill: Bill.Energy)
    }
}
