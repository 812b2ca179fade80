/*
 * Converts a battery detail response to and from JSON with Moshi; it holds a manufacturer, a last
 * charge reading, a time zone and an optional summary. fromJson sends each known key to its
 * adapter, skips unknown keys and requires the first three properties. It fails on an explicit
 * null as soon as it is read, and on a missing key after the object closes. toJson writes the four
 * names in table order.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.battery.model.response.ChargeReadingResponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_ElectricityContractResponse_BatteryResponse_BatteryDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse>() {
  /**
   * The index of each name here is what selectName returns, so the when branches in fromJson must
   * keep the same numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("manufacturer", "lastReading", "timeZone",
      "batterySummary")

  /**
   * Shared by manufacturer and timeZone, which are both required strings; fromJson turns a null
   * from this adapter into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "manufacturer")

  /**
   * The charge reading type comes from the battery package, so its JSON shape is handled by
   * whatever adapter Moshi returns for it.
   */
  private val chargeReadingResponseAdapter: JsonAdapter<ChargeReadingResponse> =
      moshi.adapter(ChargeReadingResponse::class.java, emptySet(), "lastReading")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "batterySummary")

  override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse)"

  override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse
      {
    // Null means the key has not been seen; any required key still null after the loop is reported
    // as missing.
    var manufacturer: String? = null
    var lastReading: ChargeReadingResponse? = null
    var timeZone: String? = null
    var batterySummary: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> manufacturer = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
        // For example "lastReading":null throws unexpectedNull at once, while leaving lastReading
        // out reaches the missingProperty check below.
        1 -> lastReading = chargeReadingResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastReading", "lastReading", reader)
        2 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone",
            "timeZone", reader)
        // Only batterySummary may be absent or JSON null without an error.
        3 -> batterySummary = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Kotlin evaluates the arguments in order, so the first failing check wins; an object lacking
    // both manufacturer and timeZone reports manufacturer.
    return OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse(
        manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer",
            reader),
        lastReading = lastReading ?: throw Util.missingProperty("lastReading", "lastReading",
            reader),
        timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
        batterySummary = batterySummary
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse?)
      {
    // Null details are refused rather than written as JSON null; nullSafe is the way to allow
    // them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes the four names in the same order as the options table; a null batterySummary is kept
    // or dropped according to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("manufacturer")
    stringAdapter.toJson(writer, value_.manufacturer)
    writer.name("lastReading")
    chargeReadingResponseAdapter.toJson(writer, value_.lastReading)
    writer.name("timeZone")
    stringAdapter.toJson(writer, value_.timeZone)
    writer.name("batterySummary")
    nullableStringAdapter.toJson(writer, value_.batterySummary)
    writer.endObject()
  }
}
