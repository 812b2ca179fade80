/*
 * Converts the nested LearnMore link object to and from JSON with Moshi, using a Boolean adapter
 * for authenticated and a String adapter for url. fromJson takes the two keys in any order, skips
 * unknown keys and throws when either key is missing or null; toJson writes authenticated first
 * and then url.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatteryStateOfChargeResponse_LearnMoreJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BatteryStateOfChargeResponse.LearnMore>() {
    /**
     * Index 0 is authenticated and 1 is url, and the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "authenticated",
            "url",
        )

    /**
     * This adapter is looked up as the primitive boolean type, which matches the non-null
     * authenticated property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java, emptySet(),
            "authenticated",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(),
            "url",
        )

    override fun toString(): String = "GeneratedJsonAdapter(BatteryStateOfChargeResponse.LearnMore)"

    override fun fromJson(reader: JsonReader): BatteryStateOfChargeResponse.LearnMore {
        // These nullable locals record whether each key was seen; duplicate keys overwrite, so
        // {"url":"a","url":"b"} gives url "b".
        var authenticated: Boolean? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    authenticated =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "authenticated",
                            "authenticated",
                            reader,
                        )
                1 ->
                    url =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "url",
                            "url",
                            reader,
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required: an object such as {"url":"x"} reaches this point with
        // authenticated still null, so missingProperty is thrown.
        return BatteryStateOfChargeResponse.LearnMore(
            authenticated =
                authenticated ?: throw Util.missingProperty("authenticated", "authenticated", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BatteryStateOfChargeResponse.LearnMore?,
    ) {
        // Rejects a null LearnMore instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authenticated")
        booleanAdapter.toJson(writer, value_.authenticated)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
