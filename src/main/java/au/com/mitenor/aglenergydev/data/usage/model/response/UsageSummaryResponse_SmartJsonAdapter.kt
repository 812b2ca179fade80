/*
 * Converts UsageSummaryResponse.Smart to and from JSON, where two properties use different JSON
 * names: currentPeriod is read from and written to billPeriod, and pastPeriods to pastUsage.
 * fromJson stores each value in a nullable local as its key is met, skips unknown keys, and builds
 * Smart only after the whole object is read. tooltips and billPeriod are required and may not be
 * null, while pastUsage may be missing or null. Nested values go to adapters looked up from the
 * Moshi instance given to the constructor.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipsResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse.Smart
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse.Smart.CurrentUsage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UsageSummaryResponse_SmartJsonAdapter(moshi: Moshi) : JsonAdapter<UsageSummaryResponse.Smart>() {

                                                                    private val options: JsonReader.Options = JsonReader.Options.of("tooltips", "billPeriod", "pastUsage")


  private val tooltipsResponseAdapter: JsonAdapter<TooltipsResponse> = moshi.adapter(TooltipsResponse::class.java,
                                                         emptySet(), "tooltips")

                                                                    private val currentUsageAdapter: JsonAdapter<CurrentUsage> = moshi.adapter(CurrentUsage::class.java,
                                                         emptySet(), "currentPeriod")

                                                                    /**
                                                                     * The parameterized List<String> type keeps the
                                                                     * String element type for Moshi's lookup; the
                                                                     * declared Kotlin type lets the whole list be null.
                                                                     */
                                                                    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                                                         emptySet(), "pastPeriods")

  override fun toString(): String = "GeneratedJsonAdapter(UsageSummaryResponse.Smart)"

  override fun fromJson(reader: JsonReader): UsageSummaryResponse.Smart {
      var tooltips: TooltipsResponse? = null
      var currentPeriod: CurrentUsage? = null
      var pastPeriods: List<String>? = null
    reader.beginObject()
      while (reader.hasNext()) {
        when(reader.selectName(options)) {
          0 -> tooltips = tooltipsResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tooltips", "tooltips", reader)
          // Errors give both the property name currentPeriod and the JSON key billPeriod, so a
          // message points to the field in either form.
          1 -> currentPeriod = currentUsageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentPeriod", "billPeriod", reader)
          2 -> pastPeriods = nullableListOfStringAdapter.fromJson(reader)
          -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        }
      }
    reader.endObject()
    // Smart here is UsageSummaryResponse.Smart through the import, not any other type of that
    // name.
    return Smart(
        tooltips = tooltips ?: throw Util.missingProperty("tooltips", "tooltips", reader),
        currentPeriod = currentPeriod ?: throw Util.missingProperty("currentPeriod", "billPeriod", reader),
        pastPeriods = pastPeriods
    )
  }

  override fun toJson(writer: JsonWriter, value: UsageSummaryResponse.Smart?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tooltips")
    tooltipsResponseAdapter.toJson(writer, value.tooltips)
    writer.name("billPeriod")
    currentUsageAdapter.toJson(writer, value.currentPeriod)
    // A null pastPeriods reaches the writer as a null value; whether the pastUsage key then
    // appears depends on the writer's serializeNulls setting.
    writer.name("pastUsage")
    nullableListOfStringAdapter.toJson(writer, value.pastPeriods)
    writer.endObject()
  }
}
