/*
 * Converts the JSON object for UsageSummaryResponse.Basic.EnterInfo to and from Kotlin, with the
 * keys title, subtitle and meterRead matching properties of the same names. fromJson reads the
 * object once and sends each key, by its index in options, to a delegate adapter taken from the
 * Moshi instance passed to the constructor. It builds EnterInfo only after endObject, so keys may
 * arrive in any order. title and meterRead must be present and non-null, while subtitle may be
 * missing or null. toJson writes all three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse.Basic.EnterInfo.MeterReadInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UsageSummaryResponse_Basic_EnterInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UsageSummaryResponse.Basic.EnterInfo>() {

                                                                    /**
                                                                     * The positions here drive the when in fromJson: 0
                                                                     * is title, 1 is subtitle and 2 is meterRead, so
                                                                     * reordering these names means reordering the
                                                                     * branches.
                                                                     */
                                                                    private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "meterRead")


  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                                                         emptySet(), "title")

                                                                    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                                                         emptySet(), "subtitle")

                                                                    private val meterReadInfoAdapter: JsonAdapter<MeterReadInfo> = moshi.adapter(MeterReadInfo::class.java,
                                                         emptySet(), "meterRead")

  override fun toString(): String = "GeneratedJsonAdapter(UsageSummaryResponse.Basic.EnterInfo)"

  override fun fromJson(reader: JsonReader): UsageSummaryResponse.Basic.EnterInfo {
      var title: String? = null
      var subtitle: String? = null
      var meterRead: MeterReadInfo? = null
    reader.beginObject()
      while (reader.hasNext()) {
        when(reader.selectName(options)) {
          // An explicit JSON null for title fails at once, before the missing-property check after
          // endObject is reached.
          0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                                                                                       reader)
          1 -> subtitle = nullableStringAdapter.fromJson(reader)
          2 -> meterRead = meterReadInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meterRead", "meterRead", reader)
          -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        }
      }
    reader.endObject()
    // A key that never appeared leaves its local null, and missingProperty turns that into an
    // error; for example {"title":"x"} fails on meterRead.
    return UsageSummaryResponse.Basic.EnterInfo(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle,
        meterRead = meterRead ?: throw Util.missingProperty("meterRead", "meterRead", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UsageSummaryResponse.Basic.EnterInfo?) {
    // Only non-null values are accepted here; an adapter wrapped with nullSafe writes JSON null
    // instead of reaching this throw.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value.subtitle)
    writer.name("meterRead")
    meterReadInfoAdapter.toJson(writer, value.meterRead)
    writer.endObject()
  }
}
