/*
 * Converts a battery response to and from JSON with Moshi; it holds an optional detail object and
 * an optional error object. fromJson reads both keys in any order through the nested adapters and
 * never fails on a missing or null key. toJson writes both names back in table order.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_ElectricityContractResponse_BatteryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse>() {
  /**
   * Index 0 is detail and index 1 is error; the when branches in fromJson rely on this numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("detail", "error")

  /**
   * Detail and error each go to the adapter Moshi returns for their own type, so checking their
   * contents is left to those adapters.
   */
  private val nullableBatteryDetailResponseAdapter:
      JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse?>
      =
          moshi.adapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse::class.java,
              emptySet(), "detail")

  private val nullableBatteryErrorResponseAdapter:
      JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryErrorResponse?>
      =
          moshi.adapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryErrorResponse::class.java,
              emptySet(), "error")

  override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse)"

  override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse
      {
    var detail:
        OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse?
        = null
    var error:
        OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryErrorResponse?
        = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Neither key is required: {} gives a response with both fields null, and {"error":null}
      // gives the same. A repeated key keeps its last value, and unknown keys are skipped.
      when (reader.selectName(options)) {
        0 -> detail = nullableBatteryDetailResponseAdapter.fromJson(reader)
        1 -> error = nullableBatteryErrorResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No missing-property checks are needed because both constructor arguments are passed as
    // possibly null.
    return OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse(
        detail = detail,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse?)
      {
    // Null responses are refused; wrap this adapter with nullSafe to write them as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are always written, and a null value is kept or dropped according to the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("detail")
    nullableBatteryDetailResponseAdapter.toJson(writer, value_.detail)
    writer.name("error")
    nullableBatteryErrorResponseAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
