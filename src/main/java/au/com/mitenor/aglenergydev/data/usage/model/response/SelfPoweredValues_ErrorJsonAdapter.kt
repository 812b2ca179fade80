/*
 * Converts SelfPoweredValues.Error to and from a JSON object whose only known key, "type", is a
 * required string. Any other keys are skipped on read.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelfPoweredValues_ErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfPoweredValues.Error>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    override fun toString(): String = "GeneratedJsonAdapter(SelfPoweredValues.Error)"

    override fun fromJson(reader: JsonReader): SelfPoweredValues.Error {
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for "type" throws here. An object without the key throws only
                // after endObject.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value is consumed as well as its name, so the reader is left at
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SelfPoweredValues.Error(
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SelfPoweredValues.Error?) {
        // Writing a null Error is refused, so nullable values need nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
