/*
 * Reads and writes the payment request body with Moshi. fromJson takes the keys in any order and
 * skips unknown ones. It builds the request only after all three keys have appeared with non-null
 * values. toJson writes the three fields in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentRepository_Api_MakePaymentRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentRepository.Api.MakePaymentRequest>() {
  /**
   * The order here must match the when branches below: 0 is contractNumber, 1 is paymentMethodId
   * and 2 is amount.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber",
      "paymentMethodId", "amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contractNumber")

  /**
   * The adapter is requested for the primitive double because amount is a non-null Double.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "amount")

  override fun toString(): String = "GeneratedJsonAdapter(PaymentRepository.Api.MakePaymentRequest)"

  override fun fromJson(reader: JsonReader): PaymentRepository.Api.MakePaymentRequest {
    var contractNumber: String? = null
    var paymentMethodId: String? = null
    // Kept nullable so that an absent amount stays distinct from 0.0.
    var amount: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An input such as {"amount":null} fails here at once, whereas {} passes the loop and fails
      // at construction.
      when (reader.selectName(options)) {
        0 -> contractNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contractNumber", "contractNumber", reader)
        1 -> paymentMethodId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "paymentMethodId", "paymentMethodId", reader)
        2 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discarding both the name and its value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key raises its own missing-property error, checked in declaration order, so
    // contractNumber is reported first.
    return PaymentRepository.Api.MakePaymentRequest(
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        paymentMethodId = paymentMethodId ?: throw Util.missingProperty("paymentMethodId",
            "paymentMethodId", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentRepository.Api.MakePaymentRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is fixed, so a request read in any key order is written back as contractNumber,
    // paymentMethodId, amount.
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("paymentMethodId")
    stringAdapter.toJson(writer, value_.paymentMethodId)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}
