/*
 * Converts JSON objects to and from PaymentResponse.PaymentMethodResponse using Moshi. fromJson
 * walks the object's keys, matches each one to an index in the options table, and reads the value
 * through one of two string adapters taken from the shared Moshi instance. toJson writes all six
 * keys back in a fixed order. type and url must be present and non-null, while the other four
 * fields may be absent or null.
 */
package au.com.mitenor.aglenergydev.data.payment.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentResponse_PaymentMethodResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentResponse.PaymentMethodResponse>() {
  /**
   * Key order fixes the indices that fromJson's when branches match, so 0 is type and 5 is
   * paymentMethodEnding; reordering these strings without the branches would route values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "paymentMethodId", "fees",
      "contractNumber", "paymentMethodEnding")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "type")

  /**
   * Serves the four optional fields, so a JSON null stores null instead of failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "paymentMethodId")

  override fun toString(): String = buildString(52) { append("GeneratedJsonAdapter(").append("PaymentResponse.PaymentMethodResponse").append(')') }

  override fun fromJson(reader: JsonReader): PaymentResponse.PaymentMethodResponse {
    var type: String? = null
    var url: String? = null
    var paymentMethodId: String? = null
    var fees: String? = null
    var contractNumber: String? = null
    var paymentMethodEnding: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for type or url throws here straight away, naming the field and the reader
        // path, before the missing-property check is ever reached.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        2 -> paymentMethodId = nullableStringAdapter.fromJson(reader)
        3 -> fees = nullableStringAdapter.fromJson(reader)
        4 -> contractNumber = nullableStringAdapter.fromJson(reader)
        5 -> paymentMethodEnding = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes nested objects or arrays, which keeps the reader on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps its last value; a missing type or url throws only after the whole
    // object is consumed, e.g. {"type":"card"} fails on url.
    return PaymentResponse.PaymentMethodResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        paymentMethodId = paymentMethodId,
        fees = fees,
        contractNumber = contractNumber,
        paymentMethodEnding = paymentMethodEnding
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentResponse.PaymentMethodResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("paymentMethodId")
    // Whether a null optional field is written as an explicit null or left out depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.paymentMethodId)
    writer.name("fees")
    nullableStringAdapter.toJson(writer, value_.fees)
    writer.name("contractNumber")
    nullableStringAdapter.toJson(writer, value_.contractNumber)
    writer.name("paymentMethodEnding")
    nullableStringAdapter.toJson(writer, value_.paymentMethodEnding)
    writer.endObject()
  }
}
