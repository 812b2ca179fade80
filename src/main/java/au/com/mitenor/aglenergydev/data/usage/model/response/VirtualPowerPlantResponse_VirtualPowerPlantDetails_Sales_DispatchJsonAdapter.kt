/*
 * Reads and writes a Dispatch as a JSON object with a LocalDate window date, an Int duration in
 * seconds and a Double impact, all three required. fromJson reads the keys in any order into
 * nullable locals and checks for missing ones after the object is closed. toJson writes them back
 * in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

@Suppress("unused")
class VirtualPowerPlantResponse_VirtualPowerPlantDetails_Sales_DispatchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch>() {
  /**
   * The position of each name is the index handled in the when inside fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dispatchWindowDate",
      "durationInSeconds", "impact")

  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "dispatchWindowDate")

  /**
   * Moshi's Int reading rejects values such as 1.5 or numbers outside the Int range, so
   * durationInSeconds must be a whole number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "durationInSeconds")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "impact")

  override fun toString(): String =
      "GeneratedJsonAdapter(VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch)"

  override fun fromJson(reader: JsonReader):
      VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch {
    // Null marks a key that has not been seen; if a key repeats, the last value wins.
    var dispatchWindowDate: LocalDate? = null
    var durationInSeconds: Int? = null
    var impact: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field throws immediately, which is different from the key
        // being absent.
        0 -> dispatchWindowDate = localDateAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("dispatchWindowDate", "dispatchWindowDate", reader)
        1 -> durationInSeconds = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("durationInSeconds", "durationInSeconds", reader)
        2 -> impact = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("impact", "impact", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and then the value of an unlisted key are discarded together.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"dispatchWindowDate":…,"impact":2.0} the durationInSeconds check fails and
    // missingProperty is thrown.
    return VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch(
        dispatchWindowDate = dispatchWindowDate ?:
            throw Util.missingProperty("dispatchWindowDate", "dispatchWindowDate", reader),
        durationInSeconds = durationInSeconds ?:
            throw Util.missingProperty("durationInSeconds", "durationInSeconds", reader),
        impact = impact ?: throw Util.missingProperty("impact", "impact", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch?) {
    // A null Dispatch is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output always follows the key order date, duration, impact.
    writer.beginObject()
    writer.name("dispatchWindowDate")
    localDateAdapter.toJson(writer, value_.dispatchWindowDate)
    writer.name("durationInSeconds")
    intAdapter.toJson(writer, value_.durationInSeconds)
    writer.name("impact")
    doubleAdapter.toJson(writer, value_.impact)
    writer.endObject()
  }
}
