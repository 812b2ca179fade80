/*
 * Converts a PeriodParticipation to and from a JSON object with the keys durationInSeconds,
 * numberOfDaysInPeriod and impact, using Moshi's primitive Int and Double adapters taken from the
 * supplied Moshi at construction. Reading matches each key against a prebuilt options table and
 * gathers values into nullable locals. The object is built only after the closing brace is
 * consumed. Writing emits all three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VirtualPowerPlantResponse_VirtualPowerPlantDetails_Sales_PeriodParticipationJsonAdapter(moshi: Moshi) :
    JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation>() {

  /**
   * selectName returns the position in this table (0, 1 or 2) and the when branches below rely on
   * it, so reordering these strings would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("durationInSeconds",
      "numberOfDaysInPeriod", "impact")

  /**
   * One Int adapter serves both integer fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "durationInSeconds")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "impact")

  override fun toString(): String = "GeneratedJsonAdapter(VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation)"

  override fun fromJson(reader: JsonReader): VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation {
    // Starting at null lets a key absent from the JSON be told apart from one that was read.
    var durationInSeconds: Int? = null
    var numberOfDaysInPeriod: Int? = null
    var impact: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, e.g. {"impact": null} throws unexpectedNull here
        // rather than missingProperty later.
        0 -> durationInSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationInSeconds",
            "durationInSeconds", reader)
        1 -> numberOfDaysInPeriod = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfDaysInPeriod",
            "numberOfDaysInPeriod", reader)
        2 -> impact = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("impact",
            "impact", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen throws missingProperty; a repeated key just overwrites its local, so the
    // last value wins.
    return VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation(
        durationInSeconds = durationInSeconds ?: throw Util.missingProperty("durationInSeconds",
            "durationInSeconds", reader),
        numberOfDaysInPeriod = numberOfDaysInPeriod ?: throw Util.missingProperty("numberOfDaysInPeriod",
            "numberOfDaysInPeriod", reader),
        impact = impact ?: throw Util.missingProperty("impact", "impact", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation?) {
    // Only non-null values are accepted; wrapping with nullSafe() is needed to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("durationInSeconds")
    intAdapter.toJson(writer, value_.durationInSeconds)
    writer.name("numberOfDaysInPeriod")
    intAdapter.toJson(writer, value_.numberOfDaysInPeriod)
    writer.name("impact")
    doubleAdapter.toJson(writer, value_.impact)
    writer.endObject()
  }
}
