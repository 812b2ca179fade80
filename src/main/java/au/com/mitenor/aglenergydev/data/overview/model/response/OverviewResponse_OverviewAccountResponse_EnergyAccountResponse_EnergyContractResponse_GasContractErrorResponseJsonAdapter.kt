/*
 * Translates GasContractErrorResponse to and from a seven-property JSON object through Moshi.
 * Three properties, type, contractNumber and messagingEntryPoint, are required non-null strings
 * read by a strict string adapter. The other four, meterType, usage, serviceHub and status, go
 * through a nullable string adapter and may be null or absent. fromJson stores each value in a
 * local as its name appears and skips unknown names. It then checks the required values while
 * building the object. toJson writes all seven names in the same order as the options table.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.GasContractErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_GasContractErrorResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<GasContractErrorResponse>() {
  /**
   * A name's position in this list is its case number in fromJson, from type at 0 to
   * messagingEntryPoint at 6. Reordering the list without changing the when branches would send
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "contractNumber",
      "meterType", "usage", "serviceHub", "status", "messagingEntryPoint")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * meterType, usage, serviceHub and status all pass through this adapter, so a JSON null for them
   * becomes null instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "meterType")

  public override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.GasContractErrorResponse)"

  public override fun fromJson(reader: JsonReader): GasContractErrorResponse {
    var type: String? = null
    var contractNumber: String? = null
    var meterType: String? = null
    var usage: String? = null
    var serviceHub: String? = null
    var status: String? = null
    var messagingEntryPoint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, {"type":"a","contractNumber":"b","messagingEntryPoint":"c","extra":1} yields
      // a value with all four optional fields null. The extra name is dropped by the -1 branch.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> contractNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("contractNumber", "contractNumber", reader)
        2 -> meterType = nullableStringAdapter.fromJson(reader)
        3 -> usage = nullableStringAdapter.fromJson(reader)
        4 -> serviceHub = nullableStringAdapter.fromJson(reader)
        5 -> status = nullableStringAdapter.fromJson(reader)
        // messagingEntryPoint sits at index 6 yet uses the strict adapter, unlike the nullable
        // entries at indexes 2 to 5.
        6 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run in argument order: type, then contractNumber, then messagingEntryPoint.
    // Only the first missing one is reported.
    return GasContractErrorResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        meterType = meterType,
        usage = usage,
        serviceHub = serviceHub,
        status = status,
        messagingEntryPoint = messagingEntryPoint ?: throw Util.missingProperty(
            "messagingEntryPoint", "messagingEntryPoint", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GasContractErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("meterType")
    // A null optional value reaches the writer as a null value. Whether its name is emitted
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.meterType)
    writer.name("usage")
    nullableStringAdapter.toJson(writer, value_.usage)
    writer.name("serviceHub")
    nullableStringAdapter.toJson(writer, value_.serviceHub)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("messagingEntryPoint")
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
