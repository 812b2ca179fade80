/*
 * Converts EnergySystem.Success to and from a JSON object with an optional type and three required
 * keys: unit, maxReadings and readings. fromJson scans keys in any order and picks each value's
 * adapter by the key's index in options. Only after endObject does it check that the three
 * required values arrived. type may be absent or null, unit must be a non-null string, and
 * readings is decoded element by element with the adapter Moshi gives for
 * EnergySystem.Success.Reading.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EnergySystem_SuccessJsonAdapter(moshi: Moshi) : JsonAdapter<EnergySystem.Success>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("type", "unit", "maxReadings", "readings")

  /**
   * This adapter and stringAdapter are built from the same String type; they differ only in how
   * fromJson treats a null result, which is kept for type but rejected for unit.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "unit")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxReadings")

  private val listOfReadingAdapter: JsonAdapter<List<EnergySystem.Success.Reading>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      EnergySystem.Success.Reading::class.java), emptySet(), "readings")

  override fun toString(): String = "GeneratedJsonAdapter(EnergySystem.Success)"

  override fun fromJson(reader: JsonReader): EnergySystem.Success {
    var type: String? = null
    var unit: String? = null
    var maxReadings: Int? = null
    var readings: List<EnergySystem.Success.Reading>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no Elvis check here, so a null type is stored as it is, and a later duplicate
        // type key replaces it.
        0 -> type = nullableStringAdapter.fromJson(reader)
        1 -> unit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit", reader)
        2 -> maxReadings = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxReadings", "maxReadings",
            reader)
        3 -> readings = listOfReadingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readings", "readings",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"unit":"kWh","maxReadings":48,"readings":[]} yields Success(type = null, unit =
    // "kWh", maxReadings = 48, readings = empty list), while leaving out unit throws
    // missingProperty for unit.
    return EnergySystem.Success(
        type = type,
        unit = unit ?: throw Util.missingProperty("unit", "unit", reader),
        maxReadings = maxReadings ?: throw Util.missingProperty("maxReadings", "maxReadings", reader),
        readings = readings ?: throw Util.missingProperty("readings", "readings", reader)
    )
  }

  /**
   * All four keys are written in the order listed in options, and type goes out as a JSON null
   * when it is absent.
   */
  override fun toJson(writer: JsonWriter, value_: EnergySystem.Success?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("unit")
    stringAdapter.toJson(writer, value_.unit)
    writer.name("maxReadings")
    intAdapter.toJson(writer, value_.maxReadings)
    writer.name("readings")
    listOfReadingAdapter.toJson(writer, value_.readings)
    writer.endObject()
  }
}
