/*
 * Reads and writes UsageSummaryResponse.Basic with Moshi by stepping through one JSON object and
 * handing each of its four fields to a sub-adapter fetched once at construction. fromJson matches
 * keys by index against a fixed options table, keeps the last value for a repeated key, skips
 * unknown keys and requires tooltips. toJson writes all four keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipsResponse
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UsageSummaryResponse_BasicJsonAdapter(moshi: Moshi) : JsonAdapter<UsageSummaryResponse.Basic>() {

  /**
   * selectName returns indices 0 to 3 in this order, so the when branches in fromJson must follow
   * it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tooltips", "ssmr",
      "billPeriod", "pastUsage")

  private val tooltipsResponseAdapter: JsonAdapter<TooltipsResponse> =
      moshi.adapter(TooltipsResponse::class.java, emptySet(), "tooltips")

  /**
   * The last argument names the property for Moshi's error messages.
   */
  private val nullableEnterInfoAdapter: JsonAdapter<UsageSummaryResponse.Basic.EnterInfo?> =
      moshi.adapter(UsageSummaryResponse.Basic.EnterInfo::class.java, emptySet(), "ssmr")

  private val nullableBasicAdapter: JsonAdapter<PeriodSummary.Basic?> =
      moshi.adapter(PeriodSummary.Basic::class.java, emptySet(), "currentPeriod")

  private val nullableBasicPastUsageWrapperAdapter: JsonAdapter<BasicPastUsageWrapper?> =
      moshi.adapter(BasicPastUsageWrapper::class.java, emptySet(), "pastPeriods")

  override fun toString(): String = "GeneratedJsonAdapter(UsageSummaryResponse.Basic)"

  override fun fromJson(reader: JsonReader): UsageSummaryResponse.Basic {
    reader.beginObject()
    // Locals start null so that a key never seen can be detected after the loop.
    var tooltips: TooltipsResponse? = null
    var ssmr: UsageSummaryResponse.Basic.EnterInfo? = null
    var currentPeriod: PeriodSummary.Basic? = null
    var pastPeriods: BasicPastUsageWrapper? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tooltips = tooltipsResponseAdapter.fromJson(reader)
          // An explicit JSON null for tooltips fails here, as distinct from a missing key.
          if (tooltips == null) {
            throw Util.unexpectedNull("tooltips", "tooltips", reader)
          }
        }
        1 -> ssmr = nullableEnterInfoAdapter.fromJson(reader)
        2 -> currentPeriod = nullableBasicAdapter.fromJson(reader)
        3 -> pastPeriods = nullableBasicPastUsageWrapperAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that an enclosing reader continues after this object.
    reader.endObject()
    // Example: {"tooltips":{…},"extra":1} gives a Basic with ssmr, currentPeriod and pastPeriods
    // null, and extra skipped.
    return UsageSummaryResponse.Basic(
        tooltips = tooltips ?: throw Util.missingProperty("tooltips", "tooltips", reader),
        ssmr = ssmr,
        currentPeriod = currentPeriod,
        pastPeriods = pastPeriods
    )
  }

  override fun toJson(writer: JsonWriter, value_: UsageSummaryResponse.Basic?) {
    if (value_ == null) {
      // A null top-level value is rejected; a nullSafe() wrapper handles null before this method
      // runs.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tooltips")
    tooltipsResponseAdapter.toJson(writer, value_.tooltips)
    writer.name("ssmr")
    nullableEnterInfoAdapter.toJson(writer, value_.ssmr)
    // Writes currentPeriod under billPeriod, the same key fromJson reads, so the output reads back
    // in.
    writer.name("billPeriod")
    nullableBasicAdapter.toJson(writer, value_.currentPeriod)
    writer.name("pastUsage")
    nullableBasicPastUsageWrapperAdapter.toJson(writer, value_.pastPeriods)
    writer.endObject()
  }
}
