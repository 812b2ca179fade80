/*
 * Converts EngagementAttributeRequest to and from a JSON object with "type" and "info" keys. Each
 * value is passed to an adapter that is fetched from the Moshi instance once, at construction.
 * Reading accepts the keys in any order and skips unknown ones. The object is built only after the
 * closing brace, so a null value or a missing key throws with the reader's path. Writing always
 * emits both keys in a fixed order and throws on a null request.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex.model

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EngagementAttributeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EngagementAttributeRequest>() {
    /**
     * The order of these names fixes the indexes: selectName returns 0 for "type" and 1 for
     * "info", which must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "info")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val engagementAttributesAdapter: JsonAdapter<EngagementAttributes> =
            moshi.adapter(EngagementAttributes::class.java, emptySet(), "info")

    override fun toString(): String = "GeneratedJsonAdapter(EngagementAttributeRequest)"

    override fun fromJson(reader: JsonReader): EngagementAttributeRequest {
        var type: String? = null
        var info: EngagementAttributes? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> info = engagementAttributesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("info", "info", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run after endObject, so input such as {"type":"x"} fails here on
        // "info" rather than inside the loop.
        return EngagementAttributeRequest(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                info = info ?: throw Util.missingProperty("info", "info", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EngagementAttributeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("info")
        engagementAttributesAdapter.toJson(writer, value_.info)
        writer.endObject()
    }
}
