/*
 * Converts one VoIP service object between JSON and its Kotlin class with Moshi. fromJson reads
 * the keys once, in any order, into nullable locals. Each value is handed to a sub-adapter
 * obtained from the Moshi instance at construction. Once the object ends, the required fields are
 * checked and the instance is built. toJson writes the same five keys through the same
 * sub-adapters.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_VoipServiceResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceResponse>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * these names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceNumber",
      "phoneNumber", "plan", "status")

  /**
   * Serves both type and status, whose JSON null is rejected during reading.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Serves serviceNumber and phoneNumber, which may be absent or null without error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "serviceNumber")

  /**
   * Plan values are delegated whole to whatever adapter Moshi supplies for that class.
   */
  private val planAdapter: JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan>
      = moshi.adapter(OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan::class.java,
      emptySet(), "plan")

  override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceResponse)"

  override fun fromJson(
    reader: JsonReader
  ): OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceResponse {
    // Every field starts null so that a key never seen can be detected after the loop.
    var type: String? = null
    var serviceNumber: String? = null
    var phoneNumber: String? = null
    var plan:
        OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan? =
            null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for type, plan or status throws at once, while a key that is missing
      // altogether is only caught when the object is built.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> serviceNumber = nullableStringAdapter.fromJson(reader)
        2 -> phoneNumber = nullableStringAdapter.fromJson(reader)
        3 -> plan = planAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan",
            reader)
        4 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with type, plan and status but no numbers builds with both numbers
    // null, while one lacking status throws a missing-property error here.
    return OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        serviceNumber = serviceNumber,
        phoneNumber = phoneNumber,
        plan = plan ?: throw Util.missingProperty("plan", "plan", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.VoipServiceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, whatever order they were read in.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("serviceNumber")
    nullableStringAdapter.toJson(writer, value_.serviceNumber)
    writer.name("phoneNumber")
    nullableStringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("plan")
    planAdapter.toJson(writer, value_.plan)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
