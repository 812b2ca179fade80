/*
 * Holds a payment's amount limits, a direct debit flag and its payment methods, as built by
 * PaymentMapper from a PaymentResponse.
 */
package au.com.mitenor.aglenergydev.data.payment.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable

data class PaymentInfo(
  val minAmount: Double,
  val maxAmount: Double,
  val upcomingDirectDebitPayment: Boolean,
  val paymentMethods: List<PaymentMethod>
) {
  /**
   * Visa, Mastercard and BankAccount carry id, contract number, last four digits and fees, while
   * Online and AddPaymentMethod carry only a URL.
   */
  sealed class PaymentMethod: Equatable {
    data class Visa(
      val id: String,
      val contractNumber: String,
      val last4Digits: String,
      val fees: String
    ): PaymentMethod()
    data class Mastercard(
      val id: String,
      val contractNumber: String,
      val last4Digits: String,
      val fees: String
    ): PaymentMethod()
    data class BankAccount(
      val id: String,
      val contractNumber: String,
      val last4Digits: String,
      val fees: String
    ): PaymentMethod()
    data class Online(val url: WebUrl): PaymentMethod()
    data class AddPaymentMethod(val url: WebUrl): PaymentMethod()
  }
}
