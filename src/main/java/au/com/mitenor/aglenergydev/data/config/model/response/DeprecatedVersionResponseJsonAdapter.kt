/*
 * Converts DeprecatedVersionResponse to and from JSON for Moshi. The constructor asks the given
 * Moshi for the ForceUpgrade adapter once. Both fromJson and toJson hand the nested object to that
 * adapter, so this class handles only the outer object and its single forceUpgrade key. Reading
 * rejects a forceUpgrade that is null or absent, and writing rejects a null root value.
 */
package au.com.mitenor.aglenergydev.data.config.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [DeprecatedVersionResponse].
 */
class DeprecatedVersionResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeprecatedVersionResponse>() {
    /**
     * selectName returns 0 for forceUpgrade and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("forceUpgrade")

    private val forceUpgradeAdapter: JsonAdapter<DeprecatedVersionResponse.ForceUpgrade> =
        moshi.adapter(DeprecatedVersionResponse.ForceUpgrade::class.java, emptySet(),
            "forceUpgrade")

    /**
     * Capacity 47 is the exact length of the result: 21 characters for the prefix, 25 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("DeprecatedVersionResponse")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): DeprecatedVersionResponse {
        var forceUpgrade: DeprecatedVersionResponse.ForceUpgrade? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name only when it matches. A repeated forceUpgrade key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    forceUpgrade = forceUpgradeAdapter.fromJson(reader)
                    if (forceUpgrade == null) {
                        throw Util.unexpectedNull("forceUpgrade", "forceUpgrade", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name is still pending, so skipName must run before skipValue
                    // discards the value and any nested content.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves the local null, so the result is a missing-property error
        // instead of a partly built object.
        return DeprecatedVersionResponse(
            forceUpgrade = forceUpgrade ?: throw Util.missingProperty("forceUpgrade",
                "forceUpgrade", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeprecatedVersionResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("forceUpgrade")
        forceUpgradeAdapter.toJson(writer, value_.forceUpgrade)
        writer.endObject()
    }
}
