/*
 * Reads and writes a VirtualPowerPlantEvent as a JSON object whose startDateTime, endDateTime and
 * findMore keys are all required. The two time values stay raw strings with no parsing or format
 * check. findMore is handed to the adapter Moshi provides for VirtualPowerPlantResponse.FindMore.
 * fromJson collects values into local nullable variables as keys arrive in any order, and the
 * constructor call then checks each one for absence.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystemUsageResponse_VirtualPowerPlantEventJsonAdapter(moshi: Moshi) :
  JsonAdapter<EnergySystemUsageResponse.VirtualPowerPlantEvent>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("startDateTime", "endDateTime", "findMore")

  /**
   * One String adapter serves both time fields, and the "startDateTime" argument only labels the
   * lookup in Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startDateTime")

  private val findMoreAdapter: JsonAdapter<VirtualPowerPlantResponse.FindMore> =
      moshi.adapter(VirtualPowerPlantResponse.FindMore::class.java, emptySet(), "findMore")

  override fun toString(): String = "GeneratedJsonAdapter(EnergySystemUsageResponse.VirtualPowerPlantEvent)"

  override fun fromJson(reader: JsonReader): EnergySystemUsageResponse.VirtualPowerPlantEvent {
    var startDateTime: String? = null
    var endDateTime: String? = null
    var findMore: VirtualPowerPlantResponse.FindMore? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> startDateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDateTime",
            "startDateTime", reader)
        1 -> endDateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDateTime", "endDateTime",
            reader)
        // If findMore is JSON null, unexpectedNull fails here with the key name and the reader
        // path, before any remaining keys are read.
        2 -> findMore = findMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("findMore", "findMore", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName followed by skipValue discards both the key and its whole value, including
          // any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so when several are missing the error names
    // startDateTime first.
    return EnergySystemUsageResponse.VirtualPowerPlantEvent(
        startDateTime = startDateTime ?: throw Util.missingProperty("startDateTime", "startDateTime", reader),
        endDateTime = endDateTime ?: throw Util.missingProperty("endDateTime", "endDateTime", reader),
        findMore = findMore ?: throw Util.missingProperty("findMore", "findMore", reader)
    )
  }

  /**
   * Keys are written in the fixed order startDateTime, endDateTime, findMore, whatever order they
   * were read in.
   */
  override fun toJson(writer: JsonWriter, value_: EnergySystemUsageResponse.VirtualPowerPlantEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDateTime")
    stringAdapter.toJson(writer, value_.startDateTime)
    writer.name("endDateTime")
    stringAdapter.toJson(writer, value_.endDateTime)
    writer.name("findMore")
    findMoreAdapter.toJson(writer, value_.findMore)
    writer.endObject()
  }
}
