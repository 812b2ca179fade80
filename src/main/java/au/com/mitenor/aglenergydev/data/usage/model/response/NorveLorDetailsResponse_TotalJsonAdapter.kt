/*
 * Converts a Total to and from a JSON object with two required float fields, batteryAndSolar and
 * solar. One float adapter from Moshi reads and writes both fields. fromJson matches keys by their
 * index in the options table and skips any other key. A JSON null throws as soon as it is read,
 * and an absent key throws after the object closes. toJson writes batteryAndSolar and then solar.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse.Total
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NorveLorDetailsResponse_TotalJsonAdapter(moshi: Moshi) : JsonAdapter<Total>() {
  /**
   * selectName returns 0 for batteryAndSolar and 1 for solar, which match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batteryAndSolar", "solar")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "batteryAndSolar")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("NorveLorDetailsResponse.Total").append(')') }

  override fun fromJson(reader: JsonReader): Total {
    reader.beginObject()
    var batteryAndSolar: Float? = null
    var solar: Float? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the last value read is kept.
        0 -> batteryAndSolar = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "batteryAndSolar", "batteryAndSolar", reader)
        1 -> solar = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solar", "solar",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"solar":2.5} passes the loop but fails here because batteryAndSolar is still
    // null.
    return Total(
        batteryAndSolar = batteryAndSolar ?: throw Util.missingProperty("batteryAndSolar",
            "batteryAndSolar", reader),
        solar = solar ?: throw Util.missingProperty("solar", "solar", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Total?) {
    // Null is refused before beginObject, so no partial object is written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batteryAndSolar")
    floatAdapter.toJson(writer, value_.batteryAndSolar)
    writer.name("solar")
    floatAdapter.toJson(writer, value_.solar)
    writer.endObject()
  }
}
