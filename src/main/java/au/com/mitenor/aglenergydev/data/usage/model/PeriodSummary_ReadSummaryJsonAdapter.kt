/*
 * Maps PeriodSummary.ReadSummary to and from a JSON object with the keys "dayValue", "date" and
 * "label". The JSON key dayValue holds the Kotlin property day in both directions, and errors cite
 * both names. All three fields are required and non-null. Unknown keys are skipped and key order
 * does not matter. toJson writes dayValue, date, then label.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PeriodSummary_ReadSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodSummary.ReadSummary>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dayValue", "date", "label")

  /**
   * "day" is only the label Moshi uses for this adapter lookup; the key actually read is dayValue
   * from options.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "day")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("PeriodSummary.ReadSummary").append(')') }

  public override fun fromJson(reader: JsonReader): PeriodSummary.ReadSummary {
    var day: Int? = null
    var date: String? = null
    var label: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Moshi's int reading rejects fractions: 3.5 throws, while 3.0 is accepted as 3.
          day = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "dayValue", reader)
        }
        1 -> {
          // date is kept as the raw string, and no format is checked here.
          date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        }
        2 -> {
          label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent fields are reported in argument order: day (as dayValue), then date, then label.
    return PeriodSummary.ReadSummary(
        day = day ?: throw Util.missingProperty("day", "dayValue", reader),
        date = date ?: throw Util.missingProperty("date", "date", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PeriodSummary.ReadSummary?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    // day is written under dayValue, so the output reads back through fromJson unchanged.
    writer.name("dayValue")
    intAdapter.toJson(writer, value_.day)
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.endObject()
  }
}
