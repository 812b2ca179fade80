/*
 * Converts between a JSON object with the keys percentage and value and a
 * SelfPoweredDetailsResponse.EnergyUsageDetails. Because both properties are Float, one float
 * adapter from Moshi decodes and encodes both. fromJson fills two nullable locals in whatever
 * order the keys arrive and skips unknown keys. It then requires both values, and toJson writes
 * percentage first and value second.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SelfPoweredDetailsResponse_EnergyUsageDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelfPoweredDetailsResponse.EnergyUsageDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("percentage", "value")

  /**
   * This single adapter serves both keys; the percentage label is only the name passed when
   * fetching it.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "percentage")

  override fun toString(): String =
      "GeneratedJsonAdapter(SelfPoweredDetailsResponse.EnergyUsageDetails)"

  override fun fromJson(reader: JsonReader): SelfPoweredDetailsResponse.EnergyUsageDetails {
    var percentage: Float? = null
    var value_: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is percentage and 1 is value, matching the order in options.
      when (reader.selectName(options)) {
        0 -> percentage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percentage",
            "percentage", reader)
        // A JSON null for value throws unexpectedNull, and a repeated key overwrites the earlier
        // number.
        1 -> value_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key throws missingProperty; for example, {"percentage":40} fails because value is
    // missing.
    return SelfPoweredDetailsResponse.EnergyUsageDetails(
        percentage = percentage ?: throw Util.missingProperty("percentage", "percentage", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: SelfPoweredDetailsResponse.EnergyUsageDetails?) {
    // A null value is rejected; a nullSafe wrapper is needed to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("percentage")
    floatAdapter.toJson(writer, value_.percentage)
    writer.name("value")
    floatAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
