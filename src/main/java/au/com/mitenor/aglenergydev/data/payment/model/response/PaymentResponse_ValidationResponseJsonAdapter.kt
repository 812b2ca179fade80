/*
 * Reads and writes PaymentResponse.ValidationResponse as a JSON object with two numbers, min and
 * max, through a Double adapter taken from Moshi. fromJson collects each key into a nullable local
 * and builds the object only after the whole JSON object has been read. toJson always writes both
 * keys.
 */
package au.com.mitenor.aglenergydev.data.payment.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentResponse_ValidationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentResponse.ValidationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("min", "max")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java, emptySet(),
      "min")

  override fun toString(): String = buildString(50) { append("GeneratedJsonAdapter(").append("PaymentResponse.ValidationResponse").append(')') }

  override fun fromJson(reader: JsonReader): PaymentResponse.ValidationResponse {
    var min: Double? = null
    var max: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for min or max throws immediately, because neither bound has a nullable
        // path.
        0 -> min = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min", reader)
        1 -> max = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either bound is missing, this throws once the object is fully read, e.g. {"min":5} fails
    // on max; if a key is repeated, the later value wins.
    return PaymentResponse.ValidationResponse(
        min = min ?: throw Util.missingProperty("min", "min", reader),
        max = max ?: throw Util.missingProperty("max", "max", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentResponse.ValidationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min")
    doubleAdapter.toJson(writer, value_.min)
    writer.name("max")
    doubleAdapter.toJson(writer, value_.max)
    writer.endObject()
  }
}
