/*
 * Converts ViewPlanResponse.PayOnTime to and from a JSON object with two optional strings,
 * discount and type, using one string adapter for both. Names are matched by their position in
 * options. Any other name is skipped, so extra fields in the input do not stop parsing.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ViewPlanResponse_PayOnTimeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewPlanResponse.PayOnTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("discount", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "discount")

  public override fun toString(): String = "GeneratedJsonAdapter(ViewPlanResponse.PayOnTime)"

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.PayOnTime {
    var discount: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, {"type":"x","extra":1} matches index 1 for type and returns -1 for extra,
      // which yields PayOnTime(discount = null, type = "x").
      when (reader.selectName(options)) {
        0 -> discount = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.PayOnTime(
        discount = discount,
        type = type
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ViewPlanResponse.PayOnTime?) {
    // A null object is refused here, so callers must use nullSafe() on this adapter to emit JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("discount")
    nullableStringAdapter.toJson(writer, value_.discount)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
