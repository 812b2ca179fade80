/*
 * Converts ErrorMessage to and from a JSON object using Moshi's streaming reader and writer.
 * Reading matches each key against a fixed options table and decodes known fields through shared
 * String and Boolean adapters. Absent fields are checked only after the whole object has been
 * consumed. Writing emits all four fields in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorMessage>() {
    /**
     * The positions here are the indexes that selectName returns and that fromJson branches on, so
     * reordering these names changes which field each branch fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "title", "description",
        "enableRetry")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "code")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enableRetry")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ErrorMessage")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ErrorMessage {
        var code: String? = null
        var title: String? = null
        var description: String? = null
        var enableRetry: Boolean? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence in the object wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a known field fails at once, while a field that is
                // absent fails only after endObject, in the return below.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)

                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)

                2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "description", reader)

                3 -> enableRetry = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableRetry",
                        "enableRetry", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped together with their values, so extra fields from
                    // the server do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing property throws here, so the constructor never receives a null, and the
        // error names the first absent field in declaration order.
        return ErrorMessage(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description",
                    reader),
            enableRetry = enableRetry ?: throw Util.missingProperty("enableRetry", "enableRetry",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorMessage?) {
        // Null is rejected rather than written as JSON null; callers that need null output must
        // wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("enableRetry")
        booleanAdapter.toJson(writer, value_.enableRetry)
        writer.endObject()
    }
}
