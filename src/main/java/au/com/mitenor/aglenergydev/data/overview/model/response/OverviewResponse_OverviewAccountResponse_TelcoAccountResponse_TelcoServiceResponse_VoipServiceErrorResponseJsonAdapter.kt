/*
 * Converts VoipServiceErrorResponse values to and from JSON objects. Two fields, type and
 * messagingEntryPoint, are required non-null strings. The other three, serviceNumber, status and
 * phoneNumber, are optional and may be absent or null. fromJson reads the keys once in any order,
 * sends each one through the options table to the strict or the nullable string adapter, and skips
 * unknown keys. It then builds the response after checking the required fields. toJson writes all
 * five keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** [JsonAdapter] for [OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse]. */
public class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_VoipServiceErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse>() {
  /**
   * The branch numbers in fromJson follow this order: type is 0, serviceNumber 1, status 2,
   * messagingEntryPoint 3 and phoneNumber 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceNumber", "status",
      "messagingEntryPoint", "phoneNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * This adapter is used for the three optional fields, whose null results are stored without any
   * check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serviceNumber")

  public override fun toString(): String =
      "GeneratedJsonAdapter(${"OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse"})"

  public override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse
      {
    // Each slot stays null until its key is read, and a repeated key overwrites the earlier value.
    var type: String? = null
    var serviceNumber: String? = null
    var status: String? = null
    var messagingEntryPoint: String? = null
    var phoneNumber: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        1 -> serviceNumber = nullableStringAdapter.fromJson(reader)
        // status is optional in this response, so a missing or null status becomes null without an
        // error.
        2 -> status = nullableStringAdapter.fromJson(reader)
        // A JSON null for messagingEntryPoint fails at once through unexpectedNull, while an
        // absent key is reported later through missingProperty.
        3 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
        4 -> phoneNumber = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is consumed with its whole value, so the reader stays on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only type and messagingEntryPoint can fail here. For example,
    // {"type":"a","messagingEntryPoint":"b"} builds a response in which serviceNumber, status and
    // phoneNumber are null.
    return OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        serviceNumber = serviceNumber,
        status = status,
        messagingEntryPoint = messagingEntryPoint ?: throw
            Util.missingProperty("messagingEntryPoint", "messagingEntryPoint", reader),
        phoneNumber = phoneNumber
        )
  }

  public override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceErrorResponse?) {
    // A null value is rejected here, so callers that need null support wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("serviceNumber")
    nullableStringAdapter.toJson(writer, value_.serviceNumber)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("messagingEntryPoint")
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.name("phoneNumber")
    // A null optional field goes to the writer as a null value, and the writer's serializeNulls
    // setting decides whether its name is kept.
    nullableStringAdapter.toJson(writer, value_.phoneNumber)
    writer.endObject()
  }
}
