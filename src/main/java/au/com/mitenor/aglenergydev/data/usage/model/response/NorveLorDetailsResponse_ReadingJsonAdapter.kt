/*
 * Converts a Reading to and from a JSON object with a string dateTime and two float fields,
 * batteryAndSolar and solar. fromJson matches each key against the options table and passes its
 * value to the string or float adapter taken from Moshi at construction. Keys outside the table
 * are skipped, and a JSON null for a known key throws at once. After the object closes, a key that
 * never appeared raises a missing-property error, so all three keys are required. toJson writes
 * the three keys in a fixed order through the same adapters.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse.Reading
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NorveLorDetailsResponse_ReadingJsonAdapter(moshi: Moshi) : JsonAdapter<Reading>() {
  /**
   * Each name's position here is the index selectName returns, so cases 0, 1 and 2 in fromJson
   * depend on this order; for example, the key "solar" yields 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dateTime", "batteryAndSolar",
      "solar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dateTime")

  /**
   * One float adapter is shared by both float fields.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "batteryAndSolar")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("NorveLorDetailsResponse.Reading").append(')') }

  override fun fromJson(reader: JsonReader): Reading {
    reader.beginObject()
    var dateTime: String? = null
    var batteryAndSolar: Float? = null
    var solar: Float? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> dateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateTime",
            "dateTime", reader)
        1 -> batteryAndSolar = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "batteryAndSolar", "batteryAndSolar", reader)
        2 -> solar = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solar", "solar",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local that is still null here means its key never appeared, so {"dateTime":"x","solar":1}
    // fails on batteryAndSolar.
    return Reading(
        dateTime = dateTime ?: throw Util.missingProperty("dateTime", "dateTime", reader),
        batteryAndSolar = batteryAndSolar ?: throw Util.missingProperty("batteryAndSolar",
            "batteryAndSolar", reader),
        solar = solar ?: throw Util.missingProperty("solar", "solar", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Reading?) {
    // A null value is rejected before beginObject, so nothing is written to the writer.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dateTime")
    stringAdapter.toJson(writer, value_.dateTime)
    writer.name("batteryAndSolar")
    floatAdapter.toJson(writer, value_.batteryAndSolar)
    writer.name("solar")
    floatAdapter.toJson(writer, value_.solar)
    writer.endObject()
  }
}
