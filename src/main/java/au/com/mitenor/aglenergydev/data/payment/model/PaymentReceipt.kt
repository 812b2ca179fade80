/*
 * Receipt number of a payment, read from JSON by a Moshi-generated adapter.
 */
package au.com.mitenor.aglenergydev.data.payment.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentReceipt(val receiptNumber: String)
