/*
 * Converts between a JSON object with startDate and endDate and a SelfPoweredDetailsResponse.Info.
 * One string adapter from Moshi handles both keys. The dates stay as strings, so no parsing,
 * format check or ordering check happens here. fromJson accepts the keys in any order and ignores
 * unknown ones, but requires both keys to be present and non-null. toJson writes startDate first
 * and endDate second.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SelfPoweredDetailsResponse_InfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelfPoweredDetailsResponse.Info>() {
  /**
   * selectName maps startDate to 0 and endDate to 1, matching the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startDate", "endDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startDate")

  override fun toString(): String = "GeneratedJsonAdapter(SelfPoweredDetailsResponse.Info)"

  override fun fromJson(reader: JsonReader): SelfPoweredDetailsResponse.Info {
    var startDate: String? = null
    var endDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull; if a key repeats, its last value wins.
        0 -> startDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
            "startDate", reader)
        1 -> endDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate",
            "endDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty; for example, {"startDate":"x"} fails on
    // endDate.
    return SelfPoweredDetailsResponse.Info(
        startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
        endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelfPoweredDetailsResponse.Info?) {
    // A null value is rejected; a nullSafe wrapper is needed to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDate")
    stringAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    stringAdapter.toJson(writer, value_.endDate)
    writer.endObject()
  }
}
