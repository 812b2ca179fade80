/*
 * Reads and writes a TooltipResponse as a JSON object through Moshi, using string adapters
 * obtained from the given Moshi instance. fromJson accepts the names in any order, keeps the last
 * value seen for each known name and skips any other name, then builds the response. toJson always
 * writes all three names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.common.tooltips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TooltipResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TooltipResponse>() {
  /**
   * Positions in this list fix the 0, 1 and 2 branches in fromJson, so reordering the names
   * changes which field each value lands in; any other name selects -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subtitle")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TooltipResponse").append(')') }

  public override fun fromJson(reader: JsonReader): TooltipResponse {
    var title: String? = null
    var subtitle: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          // An explicit JSON null for title fails here at once, while an absent title fails only
          // after the whole object has been read.
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        1 -> subtitle = nullableStringAdapter.fromJson(reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TooltipResponse(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle,
        url = url,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TooltipResponse?) {
    // A null response throws before beginObject, so nothing is written for it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
