/*
 * Reads and writes BasicPastUsageWrapper as a JSON object through Moshi. fromJson walks the
 * object's names, matches each against a prebuilt options table and hands the items value to a
 * list adapter for PeriodSummary.BasicPast. Any other name is skipped together with its value.
 * toJson writes the items name and passes the list, possibly null, to the same list adapter.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class BasicPastUsageWrapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BasicPastUsageWrapper>() {
  /**
   * selectName returns a name's index in this table, so "items" is 0 and an unknown name is -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val nullableListOfBasicPastAdapter: JsonAdapter<List<PeriodSummary.BasicPast>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PeriodSummary.BasicPast::class.java), emptySet(),
      "items")

  override fun toString(): String = "GeneratedJsonAdapter(BasicPastUsageWrapper)"

  override fun fromJson(reader: JsonReader): BasicPastUsageWrapper {
    var items: List<PeriodSummary.BasicPast>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated items key overwrites the earlier value, so the last one wins.
        0 -> items = nullableListOfBasicPastAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When no items key appears, items stays null.
    return BasicPastUsageWrapper(
        items = items
    )
  }

  override fun toJson(writer: JsonWriter, value_: BasicPastUsageWrapper?) {
    if (value_ == null) {
      // A null wrapper cannot be written directly; callers must use nullSafe() for nullable
      // values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    nullableListOfBasicPastAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
