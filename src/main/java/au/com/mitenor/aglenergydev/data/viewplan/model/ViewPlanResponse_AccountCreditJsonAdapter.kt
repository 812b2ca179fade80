/*
 * Moshi adapter that reads and writes the AccountCredit JSON object with two optional string
 * fields, onceOff and annual. fromJson walks the object's keys, keeps the last value seen for each
 * known key and skips unknown keys. A missing key leaves its field null. toJson always emits both
 * names; the writer's null setting decides whether null values appear.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ViewPlanResponse_AccountCreditJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ViewPlanResponse.AccountCredit>() {
  /**
   * The index of each name here must match its branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("onceOff", "annual")

  /**
   * One nullable string adapter serves both fields, since both are String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "onceOff")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ViewPlanResponse.AccountCredit").append(')') }

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.AccountCredit {
    var onceOff: String? = null
    var annual: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> onceOff = this.nullableStringAdapter.fromJson(reader)
        1 -> annual = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value moves the reader to the next key without losing
          // its place.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its later value, because each read overwrites the variable.
    return ViewPlanResponse.AccountCredit(
        onceOff = onceOff,
        annual = annual
    )
  }

  public override fun toJson(writer: JsonWriter, value: ViewPlanResponse.AccountCredit?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in a fixed order, so the output matches the Options order.
    writer.name("onceOff")
    this.nullableStringAdapter.toJson(writer, value.onceOff)
    writer.name("annual")
    this.nullableStringAdapter.toJson(writer, value.annual)
    writer.endObject()
  }
}
