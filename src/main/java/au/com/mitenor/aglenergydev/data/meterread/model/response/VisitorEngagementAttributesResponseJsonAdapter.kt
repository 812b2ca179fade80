/*
 * Reads and writes VisitorEngagementAttributesResponse JSON with a type string and a nested info
 * object, passing info to the adapter that Moshi supplies for Info. fromJson fills local nullable
 * slots while it scans the keys, and builds the object only after the whole JSON object has been
 * read.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VisitorEngagementAttributesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VisitorEngagementAttributesResponse>() {
  /**
   * Index 0 is type and index 1 is info, which match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "info")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val infoAdapter: JsonAdapter<VisitorEngagementAttributesResponse.Info> =
      moshi.adapter(VisitorEngagementAttributesResponse.Info::class.java, emptySet(), "info")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("VisitorEngagementAttributesResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): VisitorEngagementAttributesResponse {
    var type: String? = null
    var info: VisitorEngagementAttributesResponse.Info? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Names that are not listed return -1, and both the name and its value are skipped, so extra
      // fields are ignored.
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          info = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key given as null has already failed with unexpectedNull, while an absent key fails here
    // with missingProperty; if both keys are absent, type is the one reported.
    return VisitorEngagementAttributesResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        info = info ?: throw Util.missingProperty("info", "info", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VisitorEngagementAttributesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("info")
    infoAdapter.toJson(writer, value_.info)
    writer.endObject()
  }
}
