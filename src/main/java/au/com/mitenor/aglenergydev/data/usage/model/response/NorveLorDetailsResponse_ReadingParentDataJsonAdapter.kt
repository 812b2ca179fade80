/*
 * Converts a ReadingParentData to and from a JSON object holding an int maxReadings and a list of
 * Reading objects. Each key is matched by its index in the options table. The list adapter is
 * requested for the parameterized type List<Reading>, so Moshi decodes each element with its
 * adapter for Reading. Both keys are required: a JSON null for either throws while reading, and an
 * absent key throws once the object closes. Unknown keys are skipped, and toJson writes
 * maxReadings before readings.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse.Reading
import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse.ReadingParentData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NorveLorDetailsResponse_ReadingParentDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReadingParentData>() {
  /**
   * Index 0 is maxReadings and index 1 is readings, which match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxReadings", "readings")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "maxReadings")

  /**
   * The element type must be passed through Types.newParameterizedType, because List::class.java
   * alone does not carry the Reading element type.
   */
  private val listOfReadingAdapter: JsonAdapter<List<Reading>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Reading::class.java), emptySet(),
      "readings")

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("NorveLorDetailsResponse.ReadingParentData")
      append(')') }

  override fun fromJson(reader: JsonReader): ReadingParentData {
    reader.beginObject()
    var maxReadings: Int? = null
    var readings: List<Reading>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maxReadings = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxReadings",
            "maxReadings", reader)
        // An empty JSON array is accepted and yields an empty list; only null or a missing key is
        // an error.
        1 -> readings = listOfReadingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "readings", "readings", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is detected only here, after endObject, so an object such as {"maxReadings":5}
    // fails on readings.
    return ReadingParentData(
        maxReadings = maxReadings ?: throw Util.missingProperty("maxReadings", "maxReadings",
            reader),
        readings = readings ?: throw Util.missingProperty("readings", "readings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReadingParentData?) {
    // A null value is rejected before any output, so the writer is left unchanged.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maxReadings")
    intAdapter.toJson(writer, value_.maxReadings)
    writer.name("readings")
    listOfReadingAdapter.toJson(writer, value_.readings)
    writer.endObject()
  }
}
