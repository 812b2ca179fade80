/*
 * Reads and writes BillImpactInsight as a JSON object holding two Double impact values and a
 * threetenbp LocalDate start date, all three required. fromJson collects the values into nullable
 * locals in one pass and builds the object after endObject, throwing if any key is missing. toJson
 * writes the three keys back in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

@Suppress("unused")
class VirtualPowerPlantResponse_VirtualPowerPlantDetails_Sales_BillImpactInsightJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight>() {
  /**
   * The order of these names matches branches 0 to 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thisContractYearImpact",
      "lastContractYearImpact", "thisContractYearStartDate")

  /**
   * A single Double adapter serves both impact fields because they share a type.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "thisContractYearImpact")

  /**
   * LocalDate is not one of Moshi's built-in types, so the text form of the date depends on the
   * adapter this Moshi instance supplies.
   */
  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "thisContractYearStartDate")

  override fun toString(): String =
      "GeneratedJsonAdapter(VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight)"

  override fun fromJson(reader: JsonReader):
      VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight {
    // Null here means the key has not been seen yet.
    var thisContractYearImpact: Double? = null
    var lastContractYearImpact: Double? = null
    var thisContractYearStartDate: LocalDate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for any of the three keys fails right away; for
        // {"thisContractYearImpact":null} unexpectedNull is thrown before the remaining keys are
        // read.
        0 -> thisContractYearImpact = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("thisContractYearImpact", "thisContractYearImpact", reader)
        1 -> lastContractYearImpact = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastContractYearImpact", "lastContractYearImpact", reader)
        2 -> thisContractYearStartDate = localDateAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("thisContractYearStartDate", "thisContractYearStartDate",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed whole, name and value, so that reading can go on.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys are checked in declaration order, so an empty object {} reports
    // thisContractYearImpact as the missing property.
    return VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight(
        thisContractYearImpact = thisContractYearImpact ?:
            throw Util.missingProperty("thisContractYearImpact", "thisContractYearImpact", reader),
        lastContractYearImpact = lastContractYearImpact ?:
            throw Util.missingProperty("lastContractYearImpact", "lastContractYearImpact", reader),
        thisContractYearStartDate = thisContractYearStartDate ?:
            throw Util.missingProperty("thisContractYearStartDate", "thisContractYearStartDate",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight?) {
    // A null value is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The fields are written in declaration order, and each one delegates to the same adapter that
    // reads it.
    writer.beginObject()
    writer.name("thisContractYearImpact")
    doubleAdapter.toJson(writer, value_.thisContractYearImpact)
    writer.name("lastContractYearImpact")
    doubleAdapter.toJson(writer, value_.lastContractYearImpact)
    writer.name("thisContractYearStartDate")
    localDateAdapter.toJson(writer, value_.thisContractYearStartDate)
    writer.endObject()
  }
}
