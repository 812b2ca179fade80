/*
 * Reads and writes a Detailed instalment plan as a JSON object with six required keys. fromJson
 * walks the object's keys in any order and matches each against options by index. It hands each
 * value to one of three child adapters, which are fetched from the Moshi instance when this
 * adapter is constructed. Unknown keys are skipped, and the plan is only built after the closing
 * brace, once it is known that every field arrived. toJson reverses this and always writes all six
 * keys in one fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Detailed
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Detailed.Instalment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Detailed.Status
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InstalmentPlan_DetailedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Detailed>() {
  /**
   * selectName returns a position in this list, so the order here must match the 0 to 5 branches
   * in fromJson; reordering one side alone stores values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("instalmentAmount",
      "status", "currentDue", "currentOverdue", "remainingBalance", "instalments")

  /**
   * One primitive double adapter serves all four numeric fields; the trailing name only labels the
   * lookup.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "instalmentAmount")

  private val statusAdapter: JsonAdapter<Status> = moshi.adapter(Status::class.java, emptySet(),
      "status")

  /**
   * The list type is parameterized with Instalment so that Moshi resolves an adapter for the
   * elements instead of treating them as untyped values.
   */
  private val listOfInstalmentAdapter: JsonAdapter<List<Instalment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Instalment::class.java),
      emptySet(), "instalments")

  override fun toString(): String = "GeneratedJsonAdapter(InstalmentPlan.Detailed)"

  /**
   * A null local means the key has not been seen yet; if a key appears twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): Detailed {
    var instalmentAmount: Double? = null
    var status: Status? = null
    var currentDue: Double? = null
    var currentOverdue: Double? = null
    var remainingBalance: Double? = null
    var instalments: List<Instalment>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unknown key such as "extra": {...}, both the name and its whole value are
          // consumed, so the loop stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
        // A key that is present with a JSON null fails at once with unexpectedNull, which is a
        // different error from an absent key, reported after the loop.
        0 -> instalmentAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "instalmentAmount", "instalmentAmount", reader)
        1 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        2 -> currentDue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentDue",
            "currentDue", reader)
        3 -> currentOverdue = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentOverdue", "currentOverdue", reader)
        4 -> remainingBalance = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("remainingBalance", "remainingBalance", reader)
        5 -> instalments = listOfInstalmentAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("instalments", "instalments", reader)
      }
    }
    reader.endObject()
    // Any field still null here never appeared in the object; the checks run in parameter order,
    // so with several keys absent the error names instalmentAmount first.
    return Detailed(
        instalmentAmount = instalmentAmount ?: throw
            Util.missingProperty("instalmentAmount", "instalmentAmount", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        currentDue = currentDue ?: throw Util.missingProperty("currentDue", "currentDue", reader),
        currentOverdue = currentOverdue ?: throw
            Util.missingProperty("currentOverdue", "currentOverdue", reader),
        remainingBalance = remainingBalance ?: throw
            Util.missingProperty("remainingBalance", "remainingBalance", reader),
        instalments = instalments ?: throw Util.missingProperty("instalments", "instalments",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Detailed?) {
    // Null is rejected rather than written as JSON null; callers that need nullability wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("instalmentAmount")
    doubleAdapter.toJson(writer, value_.instalmentAmount)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("currentDue")
    doubleAdapter.toJson(writer, value_.currentDue)
    writer.name("currentOverdue")
    doubleAdapter.toJson(writer, value_.currentOverdue)
    writer.name("remainingBalance")
    doubleAdapter.toJson(writer, value_.remainingBalance)
    writer.name("instalments")
    listOfInstalmentAdapter.toJson(writer, value_.instalments)
    writer.endObject()
  }
}
