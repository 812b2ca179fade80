/*
 * Turns a PaymentResponse into PaymentInfo. map copies the validation limits and the direct debit
 * flag, and passes each payment method entry through mapPaymentMethods, which picks a
 * PaymentMethod case from its type string.
 */
package au.com.mitenor.aglenergydev.data.payment.model

import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod.AddPaymentMethod
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod.BankAccount
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod.Mastercard
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod.Online
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod.Visa
import au.com.mitenor.aglenergydev.data.payment.model.response.PaymentResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl.Authenticated

object PaymentMapper {

  /**
   * The type must match exactly, including case. For "visa", "mastercard" and "bankAccount", any
   * null id, contract number, ending or fees makes !! throw NullPointerException. "online" and
   * "addPaymentMethod" wrap the url in Authenticated. Any other type, such as "amex", throws
   * UnsupportedOperationException.
   */
  private fun mapPaymentMethods(paymentMethodResponse: PaymentResponse.PaymentMethodResponse) =
    when (paymentMethodResponse.type) {
      "bankAccount" -> BankAccount(
        paymentMethodResponse.paymentMethodId!!,
        paymentMethodResponse.contractNumber!!,
        paymentMethodResponse.paymentMethodEnding!!,
        paymentMethodResponse.fees!!
      )
      "addPaymentMethod" -> AddPaymentMethod(Authenticated(paymentMethodResponse.url))
      "mastercard" -> Mastercard(
        paymentMethodResponse.paymentMethodId!!,
        paymentMethodResponse.contractNumber!!,
        paymentMethodResponse.paymentMethodEnding!!,
        paymentMethodResponse.fees!!
      )
      "visa" -> Visa(
        paymentMethodResponse.paymentMethodId!!,
        paymentMethodResponse.contractNumber!!,
        paymentMethodResponse.paymentMethodEnding!!,
        paymentMethodResponse.fees!!
      )
      "online" -> Online(Authenticated(paymentMethodResponse.url))
      else -> throw UnsupportedOperationException("Unsupported payment method - ${paymentMethodResponse.type}")
    }

  /**
   * Entries keep their response order. One unsupported or incomplete entry makes the whole call
   * throw instead of skipping that entry.
   */
  fun map(paymentResponse: PaymentResponse) = with(paymentResponse) {
    PaymentInfo(
      validation.min,
      validation.max,
      upcomingDirectDebitPayment,
      paymentMethods.map { mapPaymentMethods(it)}
    )
  }
}
