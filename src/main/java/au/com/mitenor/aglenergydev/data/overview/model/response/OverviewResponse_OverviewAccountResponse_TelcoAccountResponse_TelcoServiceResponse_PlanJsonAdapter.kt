/*
 * Reads and writes the Plan JSON object, which has two required fields: a string name and a
 * numeric monthlyCost. fromJson collects both in one pass over the keys and skips any other keys.
 * It builds the Plan only after the object is closed. toJson writes name and then monthlyCost.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** [JsonAdapter] for [OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan]. */
public class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_PlanJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan>() {
  /**
   * Index 0 is name and index 1 is monthlyCost, and the branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "monthlyCost")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "monthlyCost")

  public override fun toString(): String =
      "GeneratedJsonAdapter(${"OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan"})"

  public override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan {
    // Both start as null so that a missing key can be detected after the loop.
    var name: String? = null
    var monthlyCost: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // This branch reads monthlyCost wherever it appears in the object, so
        // {"monthlyCost":75.5,"name":"x"} still gives name "x" and monthlyCost 75.5.
        1 -> monthlyCost = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monthlyCost",
            "monthlyCost", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key and its whole value are skipped, so extra fields sent by the server do
          // not cause an error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The fields are checked in order, so an empty object {} is reported as missing name before
    // monthlyCost is checked.
    return OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        monthlyCost = monthlyCost ?: throw Util.missingProperty("monthlyCost", "monthlyCost", reader)
        )
  }

  public override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan?) {
    // A null value is rejected here, so callers that need null support wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("monthlyCost")
    doubleAdapter.toJson(writer, value_.monthlyCost)
    writer.endObject()
  }
}
