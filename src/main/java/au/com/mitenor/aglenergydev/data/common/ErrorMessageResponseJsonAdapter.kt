/*
 * Converts ErrorMessageResponse to and from a JSON object whose only recognised key is error. The
 * nested value is handled by the ErrorMessage adapter obtained from Moshi, so that adapter's field
 * rules apply inside.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorMessageResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorMessageResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("error")
    /**
     * Resolved once at construction, from whichever adapter Moshi has registered for ErrorMessage.
     */
    private val errorMessageAdapter: JsonAdapter<ErrorMessage> = moshi.adapter(ErrorMessage::class.java,
        emptySet(), "error")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ErrorMessageResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ErrorMessageResponse {
        var error: ErrorMessage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null error value fails immediately, while a missing error key fails only after
                // the object closes, in the return below.
                0 -> error = errorMessageAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("error", "error", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any other key is skipped, so an object with both an error key and an
                    // unrelated trace key still parses.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ErrorMessageResponse(
            error = error ?: throw Util.missingProperty("error", "error", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorMessageResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        errorMessageAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
