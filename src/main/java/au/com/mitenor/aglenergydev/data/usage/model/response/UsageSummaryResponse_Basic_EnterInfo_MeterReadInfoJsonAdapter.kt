/*
 * Reads and writes MeterReadInfo, whose single property external is stored under the JSON key
 * authenticated rather than under its own name. Every other key is skipped, and external stays
 * null when authenticated is missing or null, so an empty object {} decodes to
 * MeterReadInfo(external = null).
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse.Basic.EnterInfo.MeterReadInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UsageSummaryResponse_Basic_EnterInfo_MeterReadInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MeterReadInfo>() {

                                                                    private val options: JsonReader.Options = JsonReader.Options.of("authenticated")


                                                                    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                                                         emptySet(), "external")

  override fun toString(): String = "GeneratedJsonAdapter(UsageSummaryResponse.Basic.EnterInfo.MeterReadInfo)"

  override fun fromJson(reader: JsonReader): MeterReadInfo {
      var external: String? = null
    reader.beginObject()
      while (reader.hasNext()) {
        when(reader.selectName(options)) {
          0 -> external = nullableStringAdapter.fromJson(reader)
          -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value must be consumed so that the next hasNext
          // call sees the following key.
          reader.skipValue()
        }
        }
      }
    reader.endObject()
    return MeterReadInfo(
        external = external
    )
  }

  override fun toJson(writer: JsonWriter, value: MeterReadInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The value is written under authenticated, the same key fromJson reads, so a round trip keeps
    // it.
    writer.name("authenticated")
    nullableStringAdapter.toJson(writer, value.external)
    writer.endObject()
  }
}
