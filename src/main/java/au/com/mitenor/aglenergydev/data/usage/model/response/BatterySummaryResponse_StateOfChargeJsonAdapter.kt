/*
 * Converts JSON objects to and from BatterySummaryResponse.StateOfCharge with Moshi. fromJson
 * matches each key to an index in options, hands its value to the adapter for that field's type,
 * and builds the object only after the whole object has been read. toJson writes all four keys in
 * a fixed order through the same adapters. manufacturer is the only field that must be present and
 * non-null.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class BatterySummaryResponse_StateOfChargeJsonAdapter(moshi: Moshi) : JsonAdapter<BatterySummaryResponse.StateOfCharge>() {
  /**
   * The order of these names sets the indices 0 to 3 used by the when in fromJson, so any
   * reordering must be matched in the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dateTime", "manufacturer",
      "charge",
      "lastVirtualPowerPlantActivityDate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dateTime")

  /**
   * This adapter is not null-safe, yet it can return null for a JSON null, which fromJson turns
   * into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "manufacturer")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "charge")

  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
      moshi.adapter(LocalDate::class.java, emptySet(), "lastVirtualPowerPlantActivityDate")

  override fun toString(): String = "GeneratedJsonAdapter(BatterySummaryResponse.StateOfCharge)"

  override fun fromJson(reader: JsonReader): BatterySummaryResponse.StateOfCharge {
    reader.beginObject()
    var dateTime: String? = null
    var manufacturer: String? = null
    var charge: Float? = null
    var lastVirtualPowerPlantActivityDate: LocalDate? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      	0 -> dateTime = nullableStringAdapter.fromJson(reader)
      	// An explicit null for manufacturer fails here at once, while a missing key only fails
      	// when the object is built.
      	1 -> manufacturer = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
      	2 -> charge = nullableFloatAdapter.fromJson(reader)
      	3 -> lastVirtualPowerPlantActivityDate = nullableLocalDateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 for any name not in options; both the name and its value are
          // skipped so unknown keys don't stop parsing.
          reader.skipValue()
        }
      }
    }
    // If a key repeats, the last value wins, because each branch simply overwrites its local
    // variable.
    reader.endObject()
    // Optional fields never seen stay null, while a missing manufacturer throws missingProperty.
    return BatterySummaryResponse.StateOfCharge(
        dateTime = dateTime,
        manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer",
            reader),
        charge = charge,
        lastVirtualPowerPlantActivityDate = lastVirtualPowerPlantActivityDate
    )
  }

  override fun toJson(writer: JsonWriter, value_: BatterySummaryResponse.StateOfCharge?) {
    // A top-level null is rejected; a null-safe wrapper is needed for nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written in the same order even when its value is null; whether nulls appear in
    // the output depends on the writer's null settings.
    writer.name("dateTime")
    nullableStringAdapter.toJson(writer, value_.dateTime)
    writer.name("manufacturer")
    stringAdapter.toJson(writer, value_.manufacturer)
    writer.name("charge")
    nullableFloatAdapter.toJson(writer, value_.charge)
    writer.name("lastVirtualPowerPlantActivityDate")
    nullableLocalDateAdapter.toJson(writer, value_.lastVirtualPowerPlantActivityDate)
    writer.endObject()
  }
}
