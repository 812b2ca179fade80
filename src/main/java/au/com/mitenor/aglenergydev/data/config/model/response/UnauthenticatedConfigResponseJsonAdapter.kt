/*
 * Converts UnauthenticatedConfigResponse to and from JSON for Moshi. The constructor resolves
 * three delegate adapters from the given Moshi: one for List<String>, one for
 * ConfigResponse.External and one for Config.AuthProvider. fromJson and toJson hand each field's
 * value to its matching adapter. All three fields are required: a JSON null fails as soon as it is
 * read, an absent key fails after endObject, and unknown keys are skipped.
 */
package au.com.mitenor.aglenergydev.data.config.model.response

import au.com.mitenor.aglenergydev.data.config.model.Config
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [UnauthenticatedConfigResponse].
 */
class UnauthenticatedConfigResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UnauthenticatedConfigResponse>() {
    /**
     * The order fixes the branch indexes: 0 is features, 1 is external and 2 is auth. The JSON key
     * auth feeds the authProvider property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("features", "external", "auth")

    /**
     * List::class.java alone would lose the element type to erasure. Building a parameterized
     * List<String> type yields an adapter that reads each element as a String.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "features")

    private val externalAdapter: JsonAdapter<ConfigResponse.External> =
        moshi.adapter(ConfigResponse.External::class.java, emptySet(), "external")

    private val authProviderAdapter: JsonAdapter<Config.AuthProvider> =
        moshi.adapter(Config.AuthProvider::class.java, emptySet(),
            "authProvider")

    /**
     * 51 = 21 + 29 + 1 characters, the exact length of the result.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("UnauthenticatedConfigResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): UnauthenticatedConfigResponse {
        var features: List<String>? = null
        var external: ConfigResponse.External? = null
        var authProvider: Config.AuthProvider? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each match reassigns its local, so a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    features = listOfStringAdapter.fromJson(reader)
                    if (features == null) {
                        throw Util.unexpectedNull("features", "features", reader)
                    }
                }
                1 -> {
                    external = externalAdapter.fromJson(reader)
                    if (external == null) {
                        throw Util.unexpectedNull("external_", "external", reader)
                    }
                }
                2 -> {
                    authProvider = authProviderAdapter.fromJson(reader)
                    if (authProvider == null) {
                        throw Util.unexpectedNull("authProvider", "auth", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume unmatched names, so skipName must come before
                    // skipValue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order (features, external, auth), so when several keys are
        // absent the error names features.
        return UnauthenticatedConfigResponse(
            features = features ?: throw Util.missingProperty("features", "features", reader),
            external = external ?: throw Util.missingProperty("external_", "external", reader),
            authProvider = authProvider ?: throw Util.missingProperty("authProvider", "auth",
                reader)
        )
    }

    /**
     * A null root throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: UnauthenticatedConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The three keys are written in fixed order, with authProvider emitted under its JSON name
        // auth.
        writer.beginObject()
        writer.name("features")
        listOfStringAdapter.toJson(writer, value_.features)
        writer.name("external")
        externalAdapter.toJson(writer, value_.external)
        writer.name("auth")
        authProviderAdapter.toJson(writer, value_.authProvider)
        writer.endObject()
    }
}
