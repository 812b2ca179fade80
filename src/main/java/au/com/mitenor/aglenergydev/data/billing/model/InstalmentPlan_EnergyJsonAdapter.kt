/*
 * Maps the Energy part of an instalment plan, two integer counters and a due date, to and from
 * JSON. Reading accepts the keys in any order, skips unknown ones, and requires all three to be
 * present and non-null before it builds the Energy. Writing always emits all three keys in a fixed
 * order.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Energy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class InstalmentPlan_EnergyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Energy>() {
  /**
   * Positions 0, 1 and 2 must line up with the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentInstalment",
      "totalInstalments", "dueDate")

  /**
   * Both counters share one primitive int adapter. No check relates them, so currentInstalment 5
   * with totalInstalments 3 still parses.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "currentInstalment")

  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "dueDate")

  override fun toString(): String = "GeneratedJsonAdapter(InstalmentPlan.Energy)"

  override fun fromJson(reader: JsonReader): Energy {
    var currentInstalment: Int? = null
    var totalInstalments: Int? = null
    var dueDate: LocalDate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The unknown name and its entire value, even a nested object, are consumed together.
          reader.skipName()
          reader.skipValue()
        }
        // A present key with a JSON null value fails here; a key that is absent is reported after
        // the object closes.
        0 -> currentInstalment = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentInstalment", "currentInstalment", reader)
        1 -> totalInstalments = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalInstalments", "totalInstalments", reader)
        2 -> dueDate = localDateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("dueDate", "dueDate", reader)
      }
    }
    reader.endObject()
    // Fields are checked in order, so when currentInstalment and dueDate are both missing, the
    // error names currentInstalment.
    return Energy(
        currentInstalment = currentInstalment ?: throw
            Util.missingProperty("currentInstalment", "currentInstalment", reader),
        totalInstalments = totalInstalments ?: throw
            Util.missingProperty("totalInstalments", "totalInstalments", reader),
        dueDate = dueDate ?: throw Util.missingProperty("dueDate", "dueDate", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Energy?) {
    // Null is rejected instead of being written as JSON null; wrap with nullSafe() when null must
    // be allowed.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentInstalment")
    intAdapter.toJson(writer, value_.currentInstalment)
    writer.name("totalInstalments")
    intAdapter.toJson(writer, value_.totalInstalments)
    writer.name("dueDate")
    localDateAdapter.toJson(writer, value_.dueDate)
    writer.endObject()
  }
}
