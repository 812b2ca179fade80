/*
 * Converts a JSON object with the keys startDate, items and initialSelection to and from
 * UsageBreakdownResponse.Smart.Section, handing each value to an adapter that the given Moshi
 * instance provides. fromJson reads the keys in any order into local nullable variables and builds
 * the section only after the closing brace, so required keys are checked once the whole object has
 * been seen. toJson writes the same three keys back in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

/**
 * `JsonAdapter` for type `UsageBreakdownResponse.Smart.Section`.
 */
class UsageBreakdownResponse_Smart_SectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsageBreakdownResponse.Smart.Section>() {
  /**
   * selectName returns the index of a matched key in this list, so the order must match the when
   * branches in fromJson: 0 is startDate, 1 is items and 2 is initialSelection.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startDate", "items",
      "initialSelection")

  /**
   * The last argument only names the property in error messages from the delegate adapter.
   */
  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "startDate")

  private val listOfItemAdapter: JsonAdapter<List<UsageBreakdownResponse.Smart.Section.Item>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      UsageBreakdownResponse.Smart.Section.Item::class.java), emptySet(), "items")

  /**
   * The boxed Integer type lets this adapter return null for a JSON null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "initialSelection")

  public override fun toString(): String = "GeneratedJsonAdapter(UsageBreakdownResponse.Smart.Section)"

  public override fun fromJson(reader: JsonReader): UsageBreakdownResponse.Smart.Section {
    var startDate: LocalDate? = null
    var items: List<UsageBreakdownResponse.Smart.Section.Item>? = null
    var initialSelection: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for startDate fails at once with unexpectedNull, while an absent key
          // is caught only after the loop with missingProperty; if the key repeats, the later
          // value overwrites the earlier one.
          startDate = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
              "startDate", reader)
        }
        1 -> {
          items = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
              reader)
        }
        2 -> initialSelection = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"startDate": ..., "items": []} yields a section whose initialSelection is
    // null, but leaving out items throws here.
    return UsageBreakdownResponse.Smart.Section(
        startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader),
        initialSelection = initialSelection
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UsageBreakdownResponse.Smart.Section?) {
    // Null input is rejected rather than written as JSON null; nullSafe() wraps the adapter for
    // that.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDate")
    localDateAdapter.toJson(writer, value_.startDate)
    writer.name("items")
    listOfItemAdapter.toJson(writer, value_.items)
    writer.name("initialSelection")
    nullableIntAdapter.toJson(writer, value_.initialSelection)
    writer.endObject()
  }
}
