/*
 * Converts between JSON objects and BatteryErrorResponse values through Moshi, handling one
 * required string property, manufacturer. fromJson matches each name in the object against a fixed
 * options table. It reads the value with a string adapter taken from the Moshi instance at
 * construction, and builds the result only after the whole object has been read. toJson writes
 * that same single name back, so output from toJson can be read again by fromJson.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_ElectricityContractResponse_BatteryResponse_BatteryErrorResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<BatteryErrorResponse>() {
  /**
   * selectName returns 0 for "manufacturer" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("manufacturer")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "manufacturer")

  public override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryErrorResponse)"

  public override fun fromJson(reader: JsonReader): BatteryErrorResponse {
    var manufacturer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If manufacturer appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once. An absent key is caught only after the object
        // ends.
        0 -> manufacturer = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key check runs after endObject, so the error is raised with the reader already
    // past the object.
    return BatteryErrorResponse(
        manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BatteryErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("manufacturer")
    stringAdapter.toJson(writer, value_.manufacturer)
    writer.endObject()
  }
}
