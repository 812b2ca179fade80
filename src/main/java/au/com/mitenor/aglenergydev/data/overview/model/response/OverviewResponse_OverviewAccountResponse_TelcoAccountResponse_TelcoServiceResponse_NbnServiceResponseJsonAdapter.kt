/*
 * Converts NbnServiceResponse values to and from JSON objects with Moshi's streaming reader and
 * writer. fromJson reads each key once, matches it against the options table, and passes the value
 * to one of three child adapters that were looked up from the Moshi instance when this adapter was
 * built. toJson writes the six keys back in a fixed order. The JSON key serviceHub maps to the
 * serviceHubUrl property in both directions. type, plan and status must be present and non-null,
 * while serviceNumber, address and serviceHub may be absent or null.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** [JsonAdapter] for [OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse]. */
public class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_NbnServiceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse>() {
  /**
   * The position of each name in this list is the index that selectName returns, so the numbered
   * branches in fromJson must change if the list is reordered.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceNumber", "address",
      "plan", "status", "serviceHub")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * This is the same String lookup as stringAdapter, but it is used for the optional fields, whose
   * results are kept even when they are null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serviceNumber")

  private val planAdapter: JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan> = moshi.adapter(OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan::class.java,
      emptySet(), "plan")

  public override fun toString(): String =
      "GeneratedJsonAdapter(${"OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse"})"

  public override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse {
    // Each slot stays null until its key is read, and a repeated key overwrites the earlier value.
    var type: String? = null
    var serviceNumber: String? = null
    var address: String? = null
    var plan: OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan?
        = null
    var status: String? = null
    var serviceHub: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here through unexpectedNull, which is kept
        // apart from a key that never appears; that case is reported later by missingProperty.
        0 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        1 -> serviceNumber = nullableStringAdapter.fromJson(reader)
        2 -> address = nullableStringAdapter.fromJson(reader)
        3 -> plan = planAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan", reader)
        4 -> status = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        // The value stored under the serviceHub key becomes serviceHubUrl in the built object.
        5 -> serviceHub = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Names that are not in options are consumed along with their whole value, nested
          // objects included, so the loop stays on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field that is still null here was never seen. The checks run in argument order,
    // so {"type":"a","status":"b"} fails on plan.
    return OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        serviceNumber = serviceNumber,
        address = address,
        plan = plan ?: throw Util.missingProperty("plan", "plan", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        serviceHubUrl = serviceHub
        )
  }

  public override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceResponse?) {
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
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("plan")
    planAdapter.toJson(writer, value_.plan)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("serviceHub")
    // A null optional field goes to the writer as a null value, and the writer's serializeNulls
    // setting decides whether the name is dropped or a JSON null is written.
    nullableStringAdapter.toJson(writer, value_.serviceHubUrl)
    writer.endObject()
  }
}
