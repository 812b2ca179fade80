/*
 * Reads and writes a PaymentResponse JSON object with three required fields. The constructor gets
 * a boolean adapter, the ValidationResponse adapter and a List<PaymentMethodResponse> adapter from
 * the supplied Moshi. fromJson fills nullable locals as names match, in any order, and builds the
 * object only after the JSON object closes. toJson writes the fields back in a fixed order through
 * the same adapters.
 */
package au.com.mitenor.aglenergydev.data.payment.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PaymentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentResponse>() {
  /**
   * The order here fixes the indices 0, 1 and 2 used by the when in fromJson, so reordering the
   * names means renumbering those branches.
   */
  private val options = JsonReader.Options.of("upcomingDirectDebitPayment", "validation", "paymentMethods")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.java, emptySet(),
      "upcomingDirectDebitPayment"
  )

  private val validationResponseAdapter: JsonAdapter<PaymentResponse.ValidationResponse> =
      moshi.adapter(
          PaymentResponse.ValidationResponse::class.java, emptySet(),
          "validation"
      )

  /**
   * The parameterized type keeps the element type, so each array item is decoded by the
   * PaymentMethodResponse adapter rather than as an untyped value.
   */
  private val listOfPaymentMethodResponseAdapter: JsonAdapter<List<PaymentResponse.PaymentMethodResponse>> =
      moshi.adapter(
          Types.newParameterizedType(
              List::class.java,
              PaymentResponse.PaymentMethodResponse::class.java
          ),
          emptySet(), "paymentMethods"
      )

  override fun fromJson(reader: JsonReader): PaymentResponse {
    var upcomingDirectDebitPayment: Boolean? = null
    var validation: PaymentResponse.ValidationResponse? = null
    var paymentMethods: List<PaymentResponse.PaymentMethodResponse>? = null
    reader.beginObject()
    // A name that appears twice overwrites the earlier value, so the last one wins. An unknown
    // name and its whole value, even a nested object, are consumed and ignored.
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> upcomingDirectDebitPayment = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
                "upcomingDirectDebitPayment", "upcomingDirectDebitPayment",
                reader
            )
        1 -> validation = validationResponseAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
                "validation", "validation", reader)
        2 -> paymentMethods = listOfPaymentMethodResponseAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
                "paymentMethods", "paymentMethods", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The elvis checks run left to right, so when several fields are absent the error names
    // upcomingDirectDebitPayment first, then validation, then paymentMethods.
    return PaymentResponse(
        upcomingDirectDebitPayment
            ?: throw Util.missingProperty(
                "upcomingDirectDebitPayment", "upcomingDirectDebitPayment", reader
            ),
        validation ?: throw Util.missingProperty(
            "validation", "validation", reader),
        paymentMethods
            ?: throw Util.missingProperty("paymentMethods", "paymentMethods", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is always flag, validation, then the methods array, whatever order the input
    // had.
    writer.beginObject()
    writer.name("upcomingDirectDebitPayment")
    booleanAdapter.toJson(writer, value_.upcomingDirectDebitPayment)
    writer.name("validation")
    validationResponseAdapter.toJson(writer, value_.validation)
    writer.name("paymentMethods")
    listOfPaymentMethodResponseAdapter.toJson(writer, value_.paymentMethods)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PaymentResponse)"
}
