/*
 * Moshi adapter that reads and writes NotificationPreferenceResponse as a JSON object with one
 * preferences field. fromJson walks the object's names and hands the preferences value to a nested
 * map adapter, which it gets from the Moshi instance at construction. It skips every other name.
 * toJson writes the same field back through that map adapter.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationPreferenceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationPreferenceResponse>() {
    /**
     * selectName returns the index of a matching name in this list, so 0 means preferences and -1
     * means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preferences")
    private val mapOfStringBooleanAdapter: JsonAdapter<Map<String, Boolean>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Boolean::class.javaObjectType
            ), emptySet(), "preferences"
        )

    override fun fromJson(reader: JsonReader): NotificationPreferenceResponse {
        reader.beginObject()
        var preferences: Map<String, Boolean>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for preferences throws here rather than leaving the field unset.
                0 -> preferences = mapOfStringBooleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "preferences",
                    "preferences",
                    reader
                )
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, so the reader is
                    // left at the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object never held preferences, the local is still null and construction fails
        // with a missing-property error.
        return NotificationPreferenceResponse(
            preferences = preferences ?: throw Util.missingProperty("preferences", "preferences", reader)
        )
    }

    @Suppress("DEPRECATION")
    override fun toJson(writer: JsonWriter, value_: NotificationPreferenceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preferences")
        mapOfStringBooleanAdapter.toJson(writer, value_.preferences)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationPreferenceResponse)"
}
