/*
 * Maps EnergyContractErrorResponse to and from a JSON object with two required string properties,
 * type and messagingEntryPoint, using Moshi. One string adapter, looked up once from the Moshi
 * instance, reads and writes both fields. fromJson accepts the names in any order and ignores
 * unknown ones. It rejects the object if either value is JSON null or missing. toJson writes the
 * two names in a fixed order, type then messagingEntryPoint.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.EnergyContractErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_EnergyContractErrorResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<EnergyContractErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "messagingEntryPoint")

  /**
   * The "type" argument only labels this lookup. The same adapter is used below for
   * messagingEntryPoint as well.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.EnergyContractErrorResponse)"

  public override fun fromJson(reader: JsonReader): EnergyContractErrorResponse {
    var type: String? = null
    var messagingEntryPoint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // For example, {"type":"x","messagingEntryPoint":null} fails here with an unexpected-null
        // error for messagingEntryPoint, whereas leaving the key out fails later as a missing
        // property.
        1 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so when both keys are absent the error names type.
    return EnergyContractErrorResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        messagingEntryPoint = messagingEntryPoint ?: throw Util.missingProperty(
            "messagingEntryPoint", "messagingEntryPoint", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EnergyContractErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("messagingEntryPoint")
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
