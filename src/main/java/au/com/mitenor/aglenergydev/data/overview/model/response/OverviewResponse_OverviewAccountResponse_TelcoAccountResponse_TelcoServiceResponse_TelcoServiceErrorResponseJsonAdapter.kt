/*
 * Converts TelcoServiceErrorResponse values to and from JSON objects with two required string
 * fields, type and messagingEntryPoint. fromJson reads the keys in any order, skips unknown ones,
 * and stores each recognised value after checking it is not null. It then builds the response, and
 * fails if either key never appeared. toJson writes both keys in a fixed order using the same
 * string adapter.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** [JsonAdapter] for [OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse]. */
public class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_TelcoServiceErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse>() {
  /**
   * The index of each name here is the branch number used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "messagingEntryPoint")

  /**
   * One adapter serves both fields because both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun toString(): String =
      "GeneratedJsonAdapter(${"OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse"})"

  public override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse
      {
    // Both start as null so that an absent key can be told apart after the loop ends.
    var type: String? = null
    var messagingEntryPoint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        // A JSON null for messagingEntryPoint fails at once, while a missing key is only detected
        // after endObject.
        1 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is skipped together with its whole value, so
          // {"type":"a","extra":{},"messagingEntryPoint":"b"} still parses.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // type is checked first, so an object that lacks both keys reports type as missing.
    return OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        messagingEntryPoint = messagingEntryPoint ?: throw
            Util.missingProperty("messagingEntryPoint", "messagingEntryPoint", reader)
        )
  }

  public override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.TelcoServiceErrorResponse?) {
    // A null value is rejected here, so callers that need null support wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("messagingEntryPoint")
    // Both fields are non-null in the model, so this adapter always writes two string values.
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
