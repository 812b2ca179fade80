package au.com.mitenor.aglenergydev.view.payment

import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import java.io.File

/**
 * Declares the two halves of the payment screen. The presenter takes user events such as amount
 * edits, the choice of payment method, confirmation and receipt actions, and answers by calling
 * the view's show and navigate methods. The presenter is tied to its view through
 * LifecyclePresenter.
 */
object PaymentContract {
    interface View {
        fun showShareableReceipt(receiptDir: File)
        fun showPaymentInfoLoading()
        fun showPaymentInfo(resourceType: ResourceType, paymentInfo: PaymentInfo)
        fun showPayableAmount(amount: Double)
        fun showError(cause: Throwable)
        fun showPaymentInProgress(amount: Double)
        fun showPaymentSuccess(amount: Double, receiptNumber: String)
        fun showPaymentFailed()

        /**
         * Amount-editing feedback: the presenter clears or raises the minimum and maximum errors
         * and switches the amount between editable and read-only display.
         */
        fun hideAmountError()
        fun showMinimumPaymentError(minAmount: Double)
        fun showMaximumPaymentError(maxAmount: Double)
        fun showChangeAmount()
        fun showReadOnlyAmount()

        fun showUpdateEnabled(isValid: Boolean)

        /**
         * Direct debit has its own confirmation call, so the view can present it separately from
         * the other methods.
         */
        fun showPaymentConfirmation(amount: Double, paymentMethod: PaymentMethod)
        fun showPaymentConfirmationForDirectDebit(amount: Double, paymentMethod: PaymentMethod)
        fun navigateToWebLink(url: WebUrl)
        fun navigateExit()
    }

    interface Presenter : LifecyclePresenter<PaymentContract.View> {
        fun onChangeAmountSelected()
        /**
         * Amounts arrive as nullable Double, so implementations must handle a missing value.
         */
        fun onUpdateAmountSelected(updatedAmount: Double?)
        fun onAmountChanged(updatedAmount: Double?)
        fun onUpdateAmountCancelled(initialAmount: Double?)
        fun onRetry()

        fun onMakePaymentSelected(amount: Double, paymentMethod: PaymentMethod)

        fun onCloseReceiptSelected()
        fun onReceiptShareSelected()
        fun onPaymentConfirmed(amount: Double, paymentMethod: PaymentMethod)
    }
}
