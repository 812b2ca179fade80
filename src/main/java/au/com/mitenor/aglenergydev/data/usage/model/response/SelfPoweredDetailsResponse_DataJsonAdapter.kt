/*
 * Converts between a JSON object holding timeZone, maxReadings and readings and a
 * SelfPoweredDetailsResponse.Data. Each key uses its own adapter fetched from Moshi at
 * construction. The readings list is decoded element by element by the adapter Moshi supplies for
 * List of Reading. fromJson gathers the keys in any order into nullable locals and skips unknown
 * ones. It builds the object once the object ends and fails if any of the three keys is absent or
 * null, while toJson writes them back in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SelfPoweredDetailsResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelfPoweredDetailsResponse.Data>() {
  /**
   * The positions in this list are the branch numbers in fromJson, so reordering one requires
   * reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timeZone", "maxReadings",
      "readings")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timeZone")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxReadings")

  /**
   * newParameterizedType builds the List of Reading type, so Moshi returns a collection adapter
   * that applies Reading's adapter to each element.
   */
  private val listOfReadingAdapter: JsonAdapter<List<SelfPoweredDetailsResponse.Reading>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SelfPoweredDetailsResponse.Reading::class.java), emptySet(), "readings")

  override fun toString(): String = "GeneratedJsonAdapter(SelfPoweredDetailsResponse.Data)"

  override fun fromJson(reader: JsonReader): SelfPoweredDetailsResponse.Data {
    var timeZone: String? = null
    // maxReadings is boxed as Int? so that null can mark a key that has not been seen yet.
    var maxReadings: Int? = null
    var readings: List<SelfPoweredDetailsResponse.Reading>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any key throws unexpectedNull rather than being treated like
        // an absent key. A repeated key keeps its last value.
        0 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone",
            "timeZone", reader)
        1 -> maxReadings = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxReadings",
            "maxReadings", reader)
        2 -> readings = listOfReadingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readings",
            "readings", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace must be consumed before the object is returned.
    reader.endObject()
    // Each absent key throws missingProperty; an empty readings array is still accepted as an
    // empty list.
    return SelfPoweredDetailsResponse.Data(
        timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
        maxReadings = maxReadings ?: throw Util.missingProperty("maxReadings", "maxReadings",
            reader),
        readings = readings ?: throw Util.missingProperty("readings", "readings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelfPoweredDetailsResponse.Data?) {
    // A null value is rejected; callers must wrap the adapter with nullSafe to emit JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeZone")
    stringAdapter.toJson(writer, value_.timeZone)
    writer.name("maxReadings")
    intAdapter.toJson(writer, value_.maxReadings)
    writer.name("readings")
    listOfReadingAdapter.toJson(writer, value_.readings)
    writer.endObject()
  }
}
