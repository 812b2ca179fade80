/*
 * Maps ViewPlanResponse.PricingOption to and from a JSON object with the optional string
 * properties text and value. fromJson consumes exactly one object and leaves the reader just past
 * its closing brace. toJson always emits both names in the same order.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ViewPlanResponse_PricingOptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewPlanResponse.PricingOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "value")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "text")

  public override fun toString(): String = "GeneratedJsonAdapter(ViewPlanResponse.PricingOption)"

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.PricingOption {
    var text: String? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName has already consumed any name it matched, so only the -1 branch must call
      // skipName before skipValue. Dropping either call would leave the reader out of step for the
      // next name.
      when (reader.selectName(options)) {
        0 -> text = nullableStringAdapter.fromJson(reader)
        1 -> value = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.PricingOption(
        text = text,
        value = value
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ViewPlanResponse.PricingOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
