/*
 * Moshi adapter for the DirectDebit object, which holds a discount string and a type string, both
 * nullable. fromJson fills both from matching keys, skips unknown keys and builds the object once
 * endObject confirms the object is closed. toJson writes discount and then type. The mapper later
 * combines these two values through appendDiscountType.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ViewPlanResponse_DirectDebitJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ViewPlanResponse.DirectDebit>() {
  /**
   * The name order sets the branch numbers; reordering these names means renumbering the when
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("discount", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "discount")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ViewPlanResponse.DirectDebit").append(')') }

  /**
   * JSON nulls and absent keys both produce a null field.
   */
  public override fun fromJson(reader: JsonReader): ViewPlanResponse.DirectDebit {
    var discount: String? = null
    var type: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> discount = this.nullableStringAdapter.fromJson(reader)
        1 -> type = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The skipped value can be any JSON type, including a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps whichever value was read last.
    return ViewPlanResponse.DirectDebit(
        discount = discount,
        type = type
    )
  }

  public override fun toJson(writer: JsonWriter, value: ViewPlanResponse.DirectDebit?) {
    // Writing a null DirectDebit throws immediately and produces no partial output.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("discount")
    this.nullableStringAdapter.toJson(writer, value.discount)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
