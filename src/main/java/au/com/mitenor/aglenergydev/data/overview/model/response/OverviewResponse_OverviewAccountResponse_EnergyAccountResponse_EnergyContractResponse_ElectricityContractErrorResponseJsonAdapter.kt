/*
 * Converts between a JSON object and an ElectricityContractErrorResponse for Moshi. It uses the
 * same read-then-construct pattern: names are matched by index against the options table, values
 * go into locals, and the object is built after endObject. type, contractNumber and
 * messagingEntryPoint are required and reject both null and absence. The other five fields accept
 * null or absence. toJson writes all eight names in the table's order, using the same delegate
 * adapters.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_ElectricityContractErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractErrorResponse>() {
  /**
   * The index of each name must line up with the when branches in fromJson, from "type" at 0 to
   * "messagingEntryPoint" at 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "contractNumber",
      "meterType", "usage", "serviceHub", "hasSolar", "status", "messagingEntryPoint")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * One nullable String adapter serves meterType, usage, serviceHub and status. None of these
   * fields is checked for null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "meterType")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null can be held as null rather than
   * failing as a primitive.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasSolar")

  override fun toString(): String =
      "GeneratedJsonAdapter(${"OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractErrorResponse"})"

  override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractErrorResponse {
    // A null left in a local after the loop means the name was absent, or that it was optional and
    // explicitly null.
    var type: String? = null
    var contractNumber: String? = null
    var meterType: String? = null
    var usage: String? = null
    var serviceHub: String? = null
    var hasSolar: Boolean? = null
    var status: String? = null
    var messagingEntryPoint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unmatched names return -1 and are skipped with their whole value, so extra server fields
      // don't break parsing.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> contractNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contractNumber",
            "contractNumber", reader)
        2 -> meterType = nullableStringAdapter.fromJson(reader)
        3 -> usage = nullableStringAdapter.fromJson(reader)
        4 -> serviceHub = nullableStringAdapter.fromJson(reader)
        5 -> hasSolar = nullableBooleanAdapter.fromJson(reader)
        6 -> status = nullableStringAdapter.fromJson(reader)
        // Unlike the other fields after contractNumber, this one is decoded with the non-null
        // check: {"messagingEntryPoint":null} throws here.
        7 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messagingEntryPoint",
            "messagingEntryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence of any required field is reported here, checked in the order type, contractNumber,
    // messagingEntryPoint.
    return OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractErrorResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        meterType = meterType,
        usage = usage,
        serviceHub = serviceHub,
        hasSolar = hasSolar,
        status = status,
        messagingEntryPoint = messagingEntryPoint ?: throw Util.missingProperty("messagingEntryPoint",
            "messagingEntryPoint", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractErrorResponse?) {
    // Writing a null value is refused outright; nullable use requires wrapping with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output order follows these calls, not the order of the names in any JSON read earlier.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("meterType")
    nullableStringAdapter.toJson(writer, value_.meterType)
    writer.name("usage")
    nullableStringAdapter.toJson(writer, value_.usage)
    writer.name("serviceHub")
    nullableStringAdapter.toJson(writer, value_.serviceHub)
    writer.name("hasSolar")
    nullableBooleanAdapter.toJson(writer, value_.hasSolar)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("messagingEntryPoint")
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
