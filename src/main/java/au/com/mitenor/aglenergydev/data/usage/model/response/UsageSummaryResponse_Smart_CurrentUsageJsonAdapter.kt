/*
 * Converts UsageSummaryResponse.Smart.CurrentUsage to and from JSON: the key state maps to state,
 * and the key current maps to period. The type of period is PeriodSummary.Smart from the model
 * package, not the enclosing UsageSummaryResponse.Smart, and its adapter comes from the supplied
 * Moshi instance. state must be present and non-null, while current may be missing or null, which
 * leaves period null.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary.Smart
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse.Smart.CurrentUsage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UsageSummaryResponse_Smart_CurrentUsageJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentUsage>() {

                                                                    private val options: JsonReader.Options = JsonReader.Options.of("state", "current")


  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                                                         emptySet(), "state")

                                                                    private val nullableSmartAdapter: JsonAdapter<Smart?> = moshi.adapter(Smart::class.java,
                                                         emptySet(), "period")

  override fun toString(): String = "GeneratedJsonAdapter(UsageSummaryResponse.Smart.CurrentUsage)"

  override fun fromJson(reader: JsonReader): CurrentUsage {
      var state: String? = null
      var period: Smart? = null
    reader.beginObject()
      while (reader.hasNext()) {
        when(reader.selectName(options)) {
          // A JSON null for state throws here, while a missing state is caught after endObject
          // instead.
          0 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                                                                                       reader)
          1 -> period = nullableSmartAdapter.fromJson(reader)
          -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        }
      }
    reader.endObject()
    // Only state is checked for absence; for example {"state":"x"} builds CurrentUsage with period
    // null.
    return CurrentUsage(
        state = state ?: throw Util.missingProperty("state", "state", reader),
        period = period
    )
  }

  override fun toJson(writer: JsonWriter, value: CurrentUsage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    stringAdapter.toJson(writer, value.state)
    // The property period is written under the key current, the same key fromJson reads.
    writer.name("current")
    nullableSmartAdapter.toJson(writer, value.period)
    writer.endObject()
  }
}
