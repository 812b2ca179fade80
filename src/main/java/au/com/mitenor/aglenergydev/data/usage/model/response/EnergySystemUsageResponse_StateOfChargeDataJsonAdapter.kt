/*
 * Converts the StateOfChargeData model to and from a JSON object with two required keys,
 * maxReadings and readings. fromJson walks the object key by key, matches each name against
 * options, and hands the value to the int or list adapter. It builds the model only after both
 * values have been seen. toJson writes the same two keys in a fixed order and delegates each value
 * to its adapter.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EnergySystemUsageResponse_StateOfChargeDataJsonAdapter(moshi: Moshi) :
  JsonAdapter<EnergySystemUsageResponse.StateOfChargeData>() {
  /**
   * selectName returns the position of a name in this list, so the order here must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxReadings", "readings")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxReadings")

  /**
   * Each Reading element is decoded by whatever adapter this Moshi instance supplies for
   * BatteryStateOfChargeResponse.Reading.
   */
  private val listOfReadingAdapter: JsonAdapter<List<BatteryStateOfChargeResponse.Reading>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BatteryStateOfChargeResponse.Reading::class.java),
      emptySet(), "readings")

  override fun toString(): String = "GeneratedJsonAdapter(EnergySystemUsageResponse.StateOfChargeData)"

  override fun fromJson(reader: JsonReader): EnergySystemUsageResponse.StateOfChargeData {
    var maxReadings: Int? = null
    var readings: List<BatteryStateOfChargeResponse.Reading>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one, and an explicit null is
        // rejected rather than stored.
        0 -> maxReadings = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxReadings", "maxReadings",
            reader)
        1 -> readings = listOfReadingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readings", "readings",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with {"readings":[]}, maxReadings is still null when the loop ends, so
    // missingProperty is thrown for maxReadings before readings is checked.
    return EnergySystemUsageResponse.StateOfChargeData(
        maxReadings = maxReadings ?: throw Util.missingProperty("maxReadings", "maxReadings", reader),
        readings = readings ?: throw Util.missingProperty("readings", "readings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EnergySystemUsageResponse.StateOfChargeData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maxReadings")
    intAdapter.toJson(writer, value_.maxReadings)
    writer.name("readings")
    listOfReadingAdapter.toJson(writer, value_.readings)
    writer.endObject()
  }
}
