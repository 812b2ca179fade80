/*
 * Converts a Sales object to and from a JSON object with four keys, handing each field to a child
 * adapter that is fetched from the Moshi instance once, at construction. fromJson makes one pass
 * over the object, matches each key to an index through options, and keeps each value in a local
 * nullable variable. Only after the object is closed does it check the three required fields and
 * build Sales. toJson writes the same four keys in a fixed order. Nested PeriodParticipation,
 * Dispatch and BillImpactInsight values go through whatever adapters Moshi supplies for those
 * types.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class VirtualPowerPlantResponse_VirtualPowerPlantDetails_SalesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson, so reordering
   * them means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batteryAccountType",
      "currentPeriodParticipation", "dispatches", "billImpactInsight")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "batteryAccountType")

  private val periodParticipationAdapter:
      JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation> =
      moshi.adapter(VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation::class.java,
      emptySet(), "currentPeriodParticipation")

  /**
   * Types.newParameterizedType builds the List<Dispatch> type, so Moshi returns a list adapter
   * whose elements go through the Dispatch adapter.
   */
  private val listOfDispatchAdapter:
      JsonAdapter<List<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch::class.java), emptySet(),
      "dispatches")

  /**
   * Declared nullable because billImpactInsight is the one optional field, so a JSON null here is
   * kept rather than rejected.
   */
  private val nullableBillImpactInsightAdapter:
      JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight?> =
      moshi.adapter(VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight::class.java,
      emptySet(), "billImpactInsight")

  override fun toString(): String = "GeneratedJsonAdapter(VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales)"

  override fun fromJson(reader: JsonReader):
      VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales {
    // Each variable starts as null, so after the loop null means the key was never seen; a
    // duplicate key simply overwrites the earlier value.
    var batteryAccountType: String? = null
    var currentPeriodParticipation:
        VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation? = null
    var dispatches: List<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.Dispatch>? = null
    var billImpactInsight:
        VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.BillImpactInsight? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for a name that is not listed.
      when (reader.selectName(options)) {
        // A required field that holds an explicit JSON null fails at once with unexpectedNull,
        // which reports the reader's current path.
        0 -> batteryAccountType = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("batteryAccountType", "batteryAccountType", reader)

        1 -> currentPeriodParticipation = periodParticipationAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("currentPeriodParticipation",
            "currentPeriodParticipation", reader)

        2 -> dispatches = listOfDispatchAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("dispatches", "dispatches", reader)

        // There is no null check here, so a JSON null and a missing key both leave
        // billImpactInsight null.
        3 -> billImpactInsight = nullableBillImpactInsightAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader in step; for {"extra":{"a":1}}
          // the whole nested object is consumed.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are found only here, once the whole object has been read; for
    // {"dispatches":[]} the batteryAccountType check runs first and throws missingProperty.
    return VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales(
        batteryAccountType = batteryAccountType
            ?: throw Util.missingProperty("batteryAccountType", "batteryAccountType", reader),
        currentPeriodParticipation = currentPeriodParticipation
            ?: throw Util.missingProperty("currentPeriodParticipation",
            "currentPeriodParticipation", reader),
        dispatches = dispatches ?: throw Util.missingProperty("dispatches", "dispatches", reader),
        billImpactInsight = billImpactInsight
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales?) {
    // A null Sales is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, whatever order they had when the object was
    // read.
    writer.beginObject()
    writer.name("batteryAccountType")
    stringAdapter.toJson(writer, value_.batteryAccountType)
    writer.name("currentPeriodParticipation")
    periodParticipationAdapter.toJson(writer, value_.currentPeriodParticipation)
    writer.name("dispatches")
    listOfDispatchAdapter.toJson(writer, value_.dispatches)
    writer.name("billImpactInsight")
    nullableBillImpactInsightAdapter.toJson(writer, value_.billImpactInsight)
    writer.endObject()
  }
}
