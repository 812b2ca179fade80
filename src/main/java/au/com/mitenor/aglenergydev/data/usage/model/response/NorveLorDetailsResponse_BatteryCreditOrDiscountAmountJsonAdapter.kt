/*
 * Maps a battery credit-or-discount entry, made of an account type string and a float amount, to
 * and from a JSON object. Both keys are required and must be non-null when reading, and unknown
 * keys are skipped. Writing always emits the two keys in the order shown.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class NorveLorDetailsResponse_BatteryCreditOrDiscountAmountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NorveLorDetailsResponse.BatteryCreditOrDiscountAmount>() {

  private val options: JsonReader.Options = JsonReader.Options.of("batteryAccountType", "amount")
  private val stringAdapter: JsonAdapter<String> = moshi
      .adapter(String::class.java, emptySet(),"batteryAccountType")

  /**
   * Asking for the primitive float type gives Moshi's built-in number adapter, so amount is read
   * from a JSON number.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi
      .adapter(Float::class.javaPrimitiveType!!, emptySet(), "amount")

  override fun toString(): String =
      "GeneratedJsonAdapter(NorveLorDetailsResponse.BatteryCreditOrDiscountAmount)"

  override fun fromJson(reader: JsonReader):
      NorveLorDetailsResponse.BatteryCreditOrDiscountAmount {
    reader.beginObject()
    var batteryAccountType: String? = null
    var amount: Float? = null
    while (reader.hasNext()) {
      // Indices 0 and 1 follow the order of the names in options, and a repeated key keeps its
      // last value.
      when (reader.selectName(options)) {
        0 -> batteryAccountType = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("batteryAccountType", "batteryAccountType", reader)
        1 -> amount = floatAdapter.fromJson(reader)
            ?: throw unexpectedNull("amount", "amount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key, so
          // extra fields sent by the server do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object such as {"amount": 5} leaves batteryAccountType null and fails here with
    // missingProperty, after the reader has already passed the closing brace.
    return NorveLorDetailsResponse.BatteryCreditOrDiscountAmount(
          batteryAccountType = batteryAccountType ?: throw missingProperty("batteryAccountType",
              "batteryAccountType", reader),
          amount = amount ?: throw missingProperty("amount", "amount", reader)
      )
  }

  override fun toJson(writer: JsonWriter,
      value_: NorveLorDetailsResponse.BatteryCreditOrDiscountAmount?) {
    // A null value is refused rather than written as JSON null; wrap the adapter with nullSafe to
    // allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batteryAccountType")
    stringAdapter.toJson(writer, value_.batteryAccountType)
    writer.name("amount")
    floatAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}
