/*
 * Reads and writes SolarHealth values as JSON objects with two names, status and detail, through
 * Moshi. status is mapped to the Status type by an adapter that the supplied Moshi instance
 * provides, so how its text is matched depends on that adapter. detail is a plain string that may
 * be null or absent. fromJson collects both values into locals as the names arrive, in any order,
 * skips unknown names, and only then checks that status was seen. toJson always passes both names
 * to the writer in the order status, then detail.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.SolarHealth
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.SolarHealth.Status
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_ElectricityContractResponse_SolarHealthJsonAdapter(moshi: Moshi) :
  JsonAdapter<SolarHealth>() {
  /**
   * The order sets the case numbers used in fromJson: status is 0 and detail is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "detail")

  private val statusAdapter: JsonAdapter<Status> = moshi.adapter(Status::class.java, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "detail")

  public override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.SolarHealth)"

  public override fun fromJson(reader: JsonReader): SolarHealth {
    var status: Status? = null
    var detail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // status must be a non-null JSON value. An explicit null throws here, while an absent key
        // throws as a missing property after the object ends.
        0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        // detail accepts JSON null, and a missing key also leaves it null, so the two cases look
        // the same afterwards.
        1 -> detail = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SolarHealth(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        detail = detail
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SolarHealth?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("detail")
    // A null detail is handed to the writer as a null value. Whether the name then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
