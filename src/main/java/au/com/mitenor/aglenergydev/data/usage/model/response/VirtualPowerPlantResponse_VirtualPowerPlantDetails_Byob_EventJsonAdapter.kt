/*
 * Converts a single Byob event, which holds a start and an end date-time kept as raw strings, to
 * and from JSON with Moshi. fromJson accepts the two keys in any order, skips unknown keys, and
 * requires both keys to be present and non-null. toJson always writes startDateTime before
 * endDateTime.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VirtualPowerPlantResponse_VirtualPowerPlantDetails_Byob_EventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startDateTime", "endDateTime")

  /**
   * One string adapter serves both fields. The strings are stored as they arrive, with no date
   * parsing or check that the start comes before the end.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startDateTime")

  /**
   * The capacity of 83 is 21 for the prefix, 61 for the type name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(83) {
      append("GeneratedJsonAdapter(").append("VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event").append(')') 
  }

  public override
      fun fromJson(reader: JsonReader): VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event {
    var startDateTime: String? = null
    var endDateTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"endDateTime":"b","startDateTime":"a"}, index 1 is matched first and then index 0, so
      // key order in the JSON does not matter.
      when (reader.selectName(options)) {
        0 -> startDateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDateTime", "startDateTime", reader)
        1 -> endDateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDateTime", "endDateTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property checks run only after endObject, so any problem inside the object is
    // reported before a missing key is.
    return VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event(
        startDateTime = startDateTime ?: throw Util.missingProperty("startDateTime",
            "startDateTime", reader),
        endDateTime = endDateTime ?: throw Util.missingProperty("endDateTime", "endDateTime",
            reader)
        )
  }

  public override
      fun toJson(writer: JsonWriter,
      value_: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event?) {
    // This adapter does not accept nulls; callers must wrap it with nullSafe to write a nullable
    // event.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDateTime")
    stringAdapter.toJson(writer, value_.startDateTime)
    writer.name("endDateTime")
    stringAdapter.toJson(writer, value_.endDateTime)
    writer.endObject()
  }
}
