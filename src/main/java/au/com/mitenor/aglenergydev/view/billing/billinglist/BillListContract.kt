/*
 * Declares the view and presenter interfaces for a bill list screen, grouped under one object. The
 * presenter is bound to a view through LifecyclePresenter and receives user actions such as retry,
 * bill and past bill selection, payment choices and message links. In reply, it drives the view's
 * loading, list, error, action sheet and navigation calls. Only interfaces are declared here, so
 * no state or call order is fixed by this code.
 */
package au.com.mitenor.aglenergydev.view.billing.billinglist

import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.billing.model.BillActionContract
import au.com.mitenor.aglenergydev.view.billing.model.ProductType
import org.threeten.bp.LocalDate

object BillListContract {

    interface View {

        fun showLoading()

        /**
         * The page type is nullable, so an implementation has to render a list even when no
         * product type is supplied.
         */
        fun showBillingList(properties: List<BillListProperty>, pageType: ProductType?)

        fun navigateToBillDetails(property: BillListProperty, billId: String, cide: String?)

        fun navigateToEnergyBillDetails(billId: String, cide: String?)

        fun navigateToPastBills(property: BillListProperty, cide: String?)

        fun navigateToWebLink(webUrl: WebUrl)

        fun showError(cause: Throwable)

        fun showRefreshError(cause: Throwable)

        fun showPaymentMethods(contractNumber: String, resourceType: ResourceType, payableAmount: Double, dueDate: LocalDate?)

        fun showEnergyBillActions(billActionContract: BillActionContract)

        fun showTelcoBillActions(account: BillListProperty.Telecommunications.Success.Account.TelcoAccount)

        fun navigateToMessagingScreen(entryPoint: String)
        /**
         * Failures while showing the prompt are passed back through onError instead of being
         * thrown to the caller.
         */
        fun showRatingPrompt(
            appearAnalytics: String,
            onError: (Throwable) -> Unit
        )
    }

    interface Presenter : LifecyclePresenter<View> {

        fun onRetry()

        fun onPastBillSelected(property: BillListProperty)

        /**
         * billId is nullable here, while navigateToBillDetails needs a non-null id, so an
         * implementation has to resolve the null case before it navigates.
         */
        fun onBillSelected(property: BillListProperty, contractNumber: String, billId: String?)

        fun onEnergyPastBillSelected(billId: String)

        fun onExternalPaymentMethodSelected(url: WebUrl)
        /**
         * Takes both the energy account and one of its contracts, so the presenter can act on the
         * specific contract the user picked.
         */
        fun onEnergyBillSelected(
            account: BillListProperty.EnergyAccounts.Success.Account.EnergyAccount,
            contract: Contract
        )

        fun onTelcoMessageLinkSelected()

        fun onErrorDisplay(productType: ProductType)

        fun onPaymentSuccess()

        fun onErrorMessageUsLinkSelected(productType: ProductType, messageEntryPoint: String)

        fun onMakeTelcoPaymentSelected(paymentUrl: WebUrl)

        fun onTelcoErrorDisplay()

        fun onMakeEnergyPaymentSelected(billActionContract: BillActionContract)

        /**
         * The smoothing URL may be null, and implementations need to handle a selection that has
         * no link.
         */
        fun onSmoothingDetailSelected(billSmoothingUrl: WebUrl?)

    }
}
