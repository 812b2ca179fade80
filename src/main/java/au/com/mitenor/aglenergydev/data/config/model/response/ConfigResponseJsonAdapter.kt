/*
 * Reads and writes a ConfigResponse as a JSON object with three required members. fromJson matches
 * each name against the options table and decodes its value with the adapter for that slot. Each
 * value is held in a nullable local until the object closes, so members may arrive in any order,
 * and only then is the model built. Any other name, such as "resources", is skipped together with
 * its value. toJson writes the same three members back in a fixed order, each through the same
 * adapter that reads it.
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
 * A `JsonAdapter` for [ConfigResponse].
 */
class ConfigResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ConfigResponse>() {
    /**
     * The indices 0, 1 and 2 follow this name order and must stay in step with the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("features", "user", "external")

    /**
     * The lookup is for the parameterized List<String> type, so each element of "features" is
     * decoded by the String adapter moshi supplies.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "features")

    private val userAdapter: JsonAdapter<Config.Authenticated.User> =
        moshi.adapter(Config.Authenticated.User::class.java, emptySet(), "user")

    private val externalAdapter: JsonAdapter<ConfigResponse.External> =
        moshi.adapter(ConfigResponse.External::class.java, emptySet(), "external")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ConfigResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ConfigResponse {
        var features: List<String>? = null
        var user: Config.Authenticated.User? = null
        var external: ConfigResponse.External? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a known name, or -1 for any other name, which it
            // leaves unread so that skipName can consume it.
            when (reader.selectName(options)) {
                // A member that is present but holds JSON null fails here with unexpectedNull
                // instead of counting as absent.
                0 -> features = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("features", "features", reader)
                1 -> user = userAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("user", "user", reader)
                2 -> external = externalAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("external_", "external", reader)
                -1 -> {
                    // Unknown name, skip it. "resources" lands here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A member that never appeared is still null here and throws missingProperty; if a member
        // appears twice, its later value overwrites the earlier one.
        return ConfigResponse(
            features = features ?: throw Util.missingProperty("features", "features", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            external = external ?: throw Util.missingProperty("external_", "external", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("features")
        listOfStringAdapter.toJson(writer, value_.features)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("external")
        externalAdapter.toJson(writer, value_.external)
        writer.endObject()
    }
}
