/*
 * Converts a JSON object for one UsageBreakdownResponse.Smart.Section.Item to and from its Kotlin
 * form. Only dateTime and consumption are required; feedIn, breakdown and periodId may be null or
 * absent. A nested consumption or feedIn object is delegated to the adapter Moshi supplies for the
 * Consumption class. fromJson gathers the values into local variables while it scans keys in any
 * order, then checks the required ones and builds the item. toJson writes all five keys in a fixed
 * order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * `JsonAdapter` for type `UsageBreakdownResponse.Smart.Section.Item`.
 */
class UsageBreakdownResponse_Smart_Section_ItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsageBreakdownResponse.Smart.Section.Item>() {
  /**
   * The when branches in fromJson depend on this order: 0 dateTime, 1 consumption, 2 feedIn, 3
   * breakdown, 4 periodId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dateTime", "consumption",
      "feedIn", "breakdown", "periodId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dateTime")

  /**
   * Two adapters are requested for the same Consumption class: consumption rejects a JSON null in
   * fromJson, while feedIn, through the nullable one, keeps it.
   */
  private val consumptionAdapter: JsonAdapter<UsageBreakdownResponse.Smart.Section.Consumption> =
      moshi.adapter(UsageBreakdownResponse.Smart.Section.Consumption::class.java, emptySet(),
      "consumption")

  private val nullableConsumptionAdapter:
      JsonAdapter<UsageBreakdownResponse.Smart.Section.Consumption?> =
      moshi.adapter(UsageBreakdownResponse.Smart.Section.Consumption::class.java, emptySet(),
      "feedIn")

  /**
   * breakdown and periodId share this nullable String adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "breakdown")

  public override fun toString(): String =
      "GeneratedJsonAdapter(UsageBreakdownResponse.Smart.Section.Item)"

  public override fun fromJson(reader: JsonReader): UsageBreakdownResponse.Smart.Section.Item {
    var dateTime: String? = null
    var consumption: UsageBreakdownResponse.Smart.Section.Consumption? = null
    var feedIn: UsageBreakdownResponse.Smart.Section.Consumption? = null
    var breakdown: String? = null
    var periodId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // dateTime stays a plain string; this adapter does no date parsing, and a JSON null here
          // throws unexpectedNull.
          dateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateTime",
              "dateTime", reader)
        }
        1 -> {
          consumption = consumptionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("consumption", "consumption", reader)
        }
        // A null or absent feedIn leaves the item's feedIn null, unlike consumption.
        2 -> feedIn = nullableConsumptionAdapter.fromJson(reader)
        3 -> breakdown = nullableStringAdapter.fromJson(reader)
        4 -> periodId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is skipped together with its whole value, including any nested object
          // or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"dateTime": "...", "consumption": {...}} yields an item whose feedIn,
    // breakdown and periodId are null; if dateTime is omitted, missingProperty throws.
    return UsageBreakdownResponse.Smart.Section.Item(
        dateTime = dateTime ?: throw Util.missingProperty("dateTime", "dateTime", reader),
        consumption = consumption ?: throw Util.missingProperty("consumption", "consumption",
            reader),
        feedIn = feedIn,
        breakdown = breakdown,
        periodId = periodId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UsageBreakdownResponse.Smart.Section.Item?)
      {
    // Null input throws instead of writing JSON null; nullSafe() wraps the adapter for that.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dateTime")
    stringAdapter.toJson(writer, value_.dateTime)
    writer.name("consumption")
    consumptionAdapter.toJson(writer, value_.consumption)
    writer.name("feedIn")
    // Null optional fields go through the nullable adapters, so whether their keys appear depends
    // on the writer's serializeNulls setting.
    nullableConsumptionAdapter.toJson(writer, value_.feedIn)
    writer.name("breakdown")
    nullableStringAdapter.toJson(writer, value_.breakdown)
    writer.name("periodId")
    nullableStringAdapter.toJson(writer, value_.periodId)
    writer.endObject()
  }
}
