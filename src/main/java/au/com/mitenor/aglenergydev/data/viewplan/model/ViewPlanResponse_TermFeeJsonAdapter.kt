/*
 * Converts ViewPlanResponse.TermFee to and from a JSON object with two optional string properties,
 * values and text. values is read with the string adapter, so it is handled as a single string and
 * not as a list. Unknown names are skipped, and a repeated name keeps its last value.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ViewPlanResponse_TermFeeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewPlanResponse.TermFee>() {
  private val options: JsonReader.Options = JsonReader.Options.of("values", "text")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "values")

  public override fun toString(): String = "GeneratedJsonAdapter(ViewPlanResponse.TermFee)"

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.TermFee {
    var values: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> values = nullableStringAdapter.fromJson(reader)
        1 -> text = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.TermFee(
        values = values,
        text = text
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ViewPlanResponse.TermFee?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are written even when their value is null. Whether a name and null pair appears
    // in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("values")
    nullableStringAdapter.toJson(writer, value_.values)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
