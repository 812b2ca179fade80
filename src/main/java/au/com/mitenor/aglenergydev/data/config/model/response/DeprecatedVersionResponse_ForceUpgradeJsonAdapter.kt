/*
 * Reads and writes the forceUpgrade object for Moshi. The four JSON keys map onto the four
 * constructor parameters by their index in options. title, actionText and url must be present and
 * non-null, while text stays null when it is missing or null. Values collect in locals during the
 * loop and are checked only after endObject, so key order in the input does not matter.
 */
package au.com.mitenor.aglenergydev.data.config.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [DeprecatedVersionResponse.ForceUpgrade].
 */
class DeprecatedVersionResponse_ForceUpgradeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeprecatedVersionResponse.ForceUpgrade>() {
    /**
     * The order fixes the when branches in fromJson: 0 is title, 1 is text, 2 is actionText and 3
     * is url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "text", "actionText",
        "url")

    /**
     * Shared by title, action and url. fromJson checks each result for null and throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Also an adapter for String. Its result for text is stored without any null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "text")

    /**
     * 60 = 21-character prefix + 38-character qualified name + closing parenthesis.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("DeprecatedVersionResponse.ForceUpgrade")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): DeprecatedVersionResponse.ForceUpgrade {
        reader.beginObject()
        var title: String? = null
        var text: String? = null
        var action: String? = null
        var url: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                // There is no null check here, so a JSON null, like an absent key, leaves text
                // null.
                1 -> text = nullableStringAdapter.fromJson(reader)
                2 -> {
                    action = stringAdapter.fromJson(reader)
                    if (action == null) {
                        // The error carries both the property name action and the JSON key
                        // actionText, because the two differ.
                        throw Util.unexpectedNull("action", "actionText", reader)
                    }
                }
                3 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so skipName runs first.
                    // skipValue then discards the value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only text may be absent. Missing title, actionText and url are checked in that order, so
        // an object lacking all three reports title.
        return DeprecatedVersionResponse.ForceUpgrade(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            text = text,
            action = action ?: throw Util.missingProperty("action", "actionText", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    /**
     * A null value throws instead of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DeprecatedVersionResponse.ForceUpgrade?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("text")
        // text is passed even when null. Whether it then appears as null or is dropped depends on
        // the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("actionText")
        stringAdapter.toJson(writer, value_.action)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
