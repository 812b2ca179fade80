/*
 * Reads and writes a TooltipsResponse JSON object through Moshi, handing each nested tooltip to
 * the TooltipResponse adapter that the given Moshi supplies. fromJson accepts the names in any
 * order, keeps the last value for each and skips unknown names. toJson always writes both names in
 * a fixed order.
 */
package au.com.mitenor.aglenergydev.data.common.tooltips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TooltipsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TooltipsResponse>() {
  /**
   * Positions here map to the 0 and 1 branches in fromJson; a name outside this list selects -1
   * and is skipped with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("info", "restricted")

  private val tooltipResponseAdapter: JsonAdapter<TooltipResponse> =
      moshi.adapter(TooltipResponse::class.java, emptySet(), "info")

  private val nullableTooltipResponseAdapter: JsonAdapter<TooltipResponse?> =
      moshi.adapter(TooltipResponse::class.java, emptySet(), "restricted")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("TooltipsResponse").append(')') }

  public override fun fromJson(reader: JsonReader): TooltipsResponse {
    var info: TooltipResponse? = null
    var restricted: TooltipResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          info = tooltipResponseAdapter.fromJson(reader)
          // A JSON null for info fails immediately, while an absent info fails only at
          // construction, after the whole object has been read.
          if (info == null) {
            throw Util.unexpectedNull("info", "info", reader)
          }
        }
        1 -> restricted = nullableTooltipResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TooltipsResponse(
        info = info ?: throw Util.missingProperty("info", "info", reader),
        restricted = restricted,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TooltipsResponse?) {
    // The throw happens before beginObject, so a null response leaves the writer untouched.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("info")
    tooltipResponseAdapter.toJson(writer, value_.info)
    writer.name("restricted")
    nullableTooltipResponseAdapter.toJson(writer, value_.restricted)
    writer.endObject()
  }
}
