/*
 * Moshi adapter for the Bonus object, which has the string fields value and text, both nullable.
 * Reading loops over the keys, matching them by index against the options table. Unmatched keys
 * are discarded, and absent keys stay null. Writing requires a non-null Bonus and emits value and
 * then text.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ViewPlanResponse_BonusJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ViewPlanResponse.Bonus>() {
  /**
   * Index 0 maps to value and index 1 to text in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "text")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "value")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ViewPlanResponse.Bonus").append(')') }

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.Bonus {
    var value: String? = null
    var text: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name outside options, which sends that key to the skip
      // branch.
      when (reader.selectName(this.options)) {
        0 -> value = this.nullableStringAdapter.fromJson(reader)
        1 -> text = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value unread, and the next selectName call
          // would fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.Bonus(
        value = value,
        text = text
    )
  }

  public override fun toJson(writer: JsonWriter, value: ViewPlanResponse.Bonus?) {
    // A null Bonus is rejected here; nullable fields inside it are passed on to the string
    // adapter.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    this.nullableStringAdapter.toJson(writer, value.value)
    writer.name("text")
    this.nullableStringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
