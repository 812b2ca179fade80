/*
 * Converts a PaymentReceipt to and from a JSON object holding one string field, receiptNumber.
 * Reading matches each name against a prebuilt options table, hands the value to a string adapter
 * from the supplied Moshi, and skips any other name. Writing emits the same single field.
 */
package au.com.mitenor.aglenergydev.data.payment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for the PaymentReceipt data class.
 */
class PaymentReceiptJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentReceipt>() {
  /**
   * selectName returns index 0 for receiptNumber and -1 for any other name, which is what the when
   * in fromJson branches on.
   */
  private val options = JsonReader.Options.of("receiptNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(),
      "receiptNumber"
  )

  override fun fromJson(reader: JsonReader): PaymentReceipt {
    var receiptNumber: String? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> receiptNumber = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
                "receiptNumber", "receiptNumber", reader
            )
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without receiptNumber reaches here with null and fails as a missing property; an
    // explicit JSON null has already failed as an unexpected null.
    return PaymentReceipt(
        receiptNumber = receiptNumber
            ?: throw Util.missingProperty("receiptNumber", "receiptNumber", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentReceipt?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("receiptNumber")
    stringAdapter.toJson(writer, value_.receiptNumber)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PaymentReceipt)"
}
