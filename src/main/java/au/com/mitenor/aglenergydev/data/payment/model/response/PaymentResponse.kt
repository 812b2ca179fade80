/*
 * Describes the payment response body as immutable data classes whose Moshi adapters are generated
 * from the annotations: a direct-debit flag, a min/max validation range and a list of payment
 * methods where only type and url must be non-null.
 */
package au.com.mitenor.aglenergydev.data.payment.model.response

import com.squareup.moshi.JsonClass

/**
 * Container object for the payment response.
 */
@JsonClass(generateAdapter = true)
data class PaymentResponse(
    val upcomingDirectDebitPayment: Boolean,
    val validation: ValidationResponse,
    val paymentMethods: List<PaymentMethodResponse>
) {
  @JsonClass(generateAdapter = true)
  data class ValidationResponse(
      val min: Double,
      val max: Double
  )

  @JsonClass(generateAdapter = true)
  data class PaymentMethodResponse(
      val type: String,
      val url: String,
      val paymentMethodId: String?,
      val fees: String?,
      val contractNumber: String?,
      val paymentMethodEnding: String?
  )
}
