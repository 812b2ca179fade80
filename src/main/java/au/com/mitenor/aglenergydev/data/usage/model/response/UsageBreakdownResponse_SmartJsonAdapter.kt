/*
 * Converts UsageBreakdownResponse.Smart to and from JSON with Moshi. fromJson reads the object's
 * keys in any order into nullable local variables, passing each value to the field adapter picked
 * through the options table. It builds the Smart object only after the object ends. toJson writes
 * the four fields in a fixed order through the same adapters. Those adapters are looked up once
 * from the Moshi instance when the adapter is constructed.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Smart.Granularity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class UsageBreakdownResponse_SmartJsonAdapter(moshi: Moshi) : JsonAdapter<UsageBreakdownResponse.Smart>() {
  /**
   * The key order sets the index that selectName returns: 0 is resourceType, 1 granularity, 2
   * timeZone and 3 sections. Reordering the keys means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resourceType",
      "granularity", "timeZone", "sections")

  /**
   * This one String adapter serves both resourceType and timeZone.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resourceType")

  private val nullableGranularityAdapter: JsonAdapter<Granularity?> =
      moshi.adapter(Granularity::class.java, emptySet(), "granularity")

  private val listOfSectionAdapter: JsonAdapter<List<UsageBreakdownResponse.Smart.Section>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      UsageBreakdownResponse.Smart.Section::class.java), emptySet(), "sections")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UsageBreakdownResponse.Smart").append(')') 
    }

  override fun fromJson(reader: JsonReader): UsageBreakdownResponse.Smart {
    var resourceType: String? = null
    var granularity: Granularity? = null
    var timeZone: String? = null
    var sections: List<UsageBreakdownResponse.Smart.Section>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws at once, naming the field and the
        // reader's path.
        0 -> resourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceType",
            "resourceType", reader)
        // granularity is the only optional key, so a missing or null value leaves it null.
        1 -> granularity = nullableGranularityAdapter.fromJson(reader)
        2 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone",
            "timeZone", reader)
        3 -> sections = listOfSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sections",
            "sections", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared throws missingProperty here. A repeated key keeps the
    // last value read.
    return UsageBreakdownResponse.Smart(
        resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType",
            reader),
        granularity = granularity,
        timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
        sections = sections ?: throw Util.missingProperty("sections", "sections", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UsageBreakdownResponse.Smart?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resourceType")
    stringAdapter.toJson(writer, value_.resourceType)
    writer.name("granularity")
    nullableGranularityAdapter.toJson(writer, value_.granularity)
    writer.name("timeZone")
    stringAdapter.toJson(writer, value_.timeZone)
    writer.name("sections")
    listOfSectionAdapter.toJson(writer, value_.sections)
    writer.endObject()
  }
}
