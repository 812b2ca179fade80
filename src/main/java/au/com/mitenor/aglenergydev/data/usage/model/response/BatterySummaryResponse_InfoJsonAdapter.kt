/*
 * Reads and writes BatterySummaryResponse.Info as a JSON object whose single key, "timeZone", is a
 * required string. fromJson skips every other key and throws if timeZone is null or never appears.
 * toJson always writes exactly that one key.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatterySummaryResponse_InfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BatterySummaryResponse.Info>() {
    /**
     * The only known name is index 0, and any other key makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timeZone")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(),
      "timeZone")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BatterySummaryResponse.Info").append(')')
    }

    override fun fromJson(reader: JsonReader): BatterySummaryResponse.Info {
        // A null after the loop means "timeZone" was missing from the object.
        var timeZone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null "timeZone" throws here, while an absent one throws at
                // construction below.
                0 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone",
                        "timeZone", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BatterySummaryResponse.Info(
            timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BatterySummaryResponse.Info?) {
        // A null Info cannot be written by this adapter directly, so nullable use needs nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("timeZone")
        stringAdapter.toJson(writer, value_.timeZone)
        writer.endObject()
    }
}
