/*
 * Reads and writes ViewPlanResponse.DuelFuel as a JSON object with four optional string
 * properties: discount, ongoing, type and onceOff. fromJson walks the object once and builds the
 * result from whatever it found. Each matched name is routed by its index in options to the shared
 * string adapter. toJson writes the same four names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ViewPlanResponse_DuelFuelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewPlanResponse.DuelFuel>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so it must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("discount", "ongoing", "type",
      "onceOff")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "discount")

  public override fun toString(): String = "GeneratedJsonAdapter(ViewPlanResponse.DuelFuel)"

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.DuelFuel {
    var discount: String? = null
    var ongoing: String? = null
    var type: String? = null
    var onceOff: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, and a name that never appears leaves its
      // field null.
      when (reader.selectName(options)) {
        0 -> discount = nullableStringAdapter.fromJson(reader)
        1 -> ongoing = nullableStringAdapter.fromJson(reader)
        2 -> type = nullableStringAdapter.fromJson(reader)
        3 -> onceOff = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.DuelFuel(
        discount = discount,
        ongoing = ongoing,
        type = type,
        onceOff = onceOff
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ViewPlanResponse.DuelFuel?) {
    // A null object is refused here, so callers that need to write JSON null must wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("discount")
    nullableStringAdapter.toJson(writer, value_.discount)
    writer.name("ongoing")
    nullableStringAdapter.toJson(writer, value_.ongoing)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("onceOff")
    nullableStringAdapter.toJson(writer, value_.onceOff)
    writer.endObject()
  }
}
