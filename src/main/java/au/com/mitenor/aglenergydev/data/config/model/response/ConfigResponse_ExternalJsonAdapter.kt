/*
 * Reads and writes ConfigResponse.External, an object of four required string members. One String
 * adapter from moshi decodes all four. fromJson stores each value in a nullable local in whatever
 * order the names arrive, skips unknown names along with their values, and builds the model only
 * after endObject. toJson writes all four names in declaration order.
 */
package au.com.mitenor.aglenergydev.data.config.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [ConfigResponse.External].
 */
class ConfigResponse_ExternalJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ConfigResponse.External>() {
    /**
     * Indices 0 to 3 of this table are the when branches in fromJson, so adding or reordering a
     * name means changing both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("community", "loginSupport",
        "mobileSimActivation", "mobileExcessCharges")

    /**
     * "community" only labels this lookup in moshi's messages; the same adapter decodes every
     * member.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "community")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ConfigResponse.External").append(')')
    }

    override fun fromJson(reader: JsonReader): ConfigResponse.External {
        var community: String? = null
        var loginSupport: String? = null
        var mobileSimActivation: String? = null
        var mobileExcessCharges: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in the table and has not been read yet.
            when (reader.selectName(options)) {
                // A present member holding JSON null throws at once, because every property of the
                // model is non-null.
                0 -> community = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("community", "community", reader)
                1 -> loginSupport = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("loginSupport", "loginSupport", reader)
                2 -> mobileSimActivation = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mobileSimActivation", "mobileSimActivation", reader)
                3 -> mobileExcessCharges = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mobileExcessCharges", "mobileExcessCharges", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each still-null member throws missingProperty, checked in this order; for example, an
        // object with only community and loginSupport fails on mobileSimActivation.
        return ConfigResponse.External(
            community = community ?: throw Util.missingProperty("community", "community", reader),
            loginSupport = loginSupport ?: throw Util.missingProperty("loginSupport",
                "loginSupport", reader),
            mobileSimActivation = mobileSimActivation ?: throw Util.missingProperty(
                "mobileSimActivation", "mobileSimActivation", reader),
            mobileExcessCharges = mobileExcessCharges ?: throw Util.missingProperty(
                "mobileExcessCharges", "mobileExcessCharges", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConfigResponse.External?) {
        // A null value can't be written by this adapter on its own; a nullable External has to go
        // through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("community")
        stringAdapter.toJson(writer, value_.community)
        writer.name("loginSupport")
        stringAdapter.toJson(writer, value_.loginSupport)
        writer.name("mobileSimActivation")
        stringAdapter.toJson(writer, value_.mobileSimActivation)
        writer.name("mobileExcessCharges")
        stringAdapter.toJson(writer, value_.mobileExcessCharges)
        writer.endObject()
    }
}
