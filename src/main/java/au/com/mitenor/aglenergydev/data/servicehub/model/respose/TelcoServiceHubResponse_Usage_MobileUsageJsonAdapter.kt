/*
 * Converts MobileUsage values to and from JSON objects with Moshi. fromJson matches each incoming
 * key against a fixed name list and decodes its value with a shared String adapter or a
 * TelcoServiceStatus adapter. Once the object closes, it builds the model, and every property is
 * required. toJson writes the same five keys back in a fixed order, so its output can be read
 * again by fromJson.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import au.com.mitenor.aglenergydev.data.productholdings.model.TelcoServiceStatus
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.TelcoServiceHubResponse.Usage.MobileUsage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Moshi adapter for [TelcoServiceHubResponse.Usage.MobileUsage].
 * The JSON key "usage" maps to the `usageUrl` property.
 */
class TelcoServiceHubResponse_Usage_MobileUsageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileUsage>() {
    /**
     * selectName returns a name's position in this list, so the numbered branches in fromJson
     * depend on this exact order; reordering or inserting a name means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "usage", "mobileNumber", "serviceStatus", "planName")

    /**
     * One String adapter from the Moshi instance serves all four string properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val telcoServiceStatusAdapter: JsonAdapter<TelcoServiceStatus> =
        moshi.adapter(TelcoServiceStatus::class.java, emptySet(), "serviceStatus")

    override fun toString(): String = "GeneratedJsonAdapter(TelcoServiceHubResponse.Usage.MobileUsage)"

    /**
     * Each local starts null and is set when its key is met, and a repeated key overwrites the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): MobileUsage {
        reader.beginObject()
        var type: String? = null
        var usageUrl: String? = null
        var mobileNumber: String? = null
        var serviceStatus: TelcoServiceStatus? = null
        var planName: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known key fails here at once rather than being treated as
                // absent.
                0 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                1 -> usageUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("usageUrl", "usage", reader)
                2 -> mobileNumber = stringAdapter.fromJson(reader) ?: throw unexpectedNull("mobileNumber", "mobileNumber", reader)
                3 -> serviceStatus = telcoServiceStatusAdapter.fromJson(reader) ?: throw unexpectedNull("serviceStatus", "serviceStatus", reader)
                4 -> planName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("planName", "planName", reader)
            }
        }
        reader.endObject()
        // The checks run in argument order, so for input holding only {"type":"x"} the error names
        // usageUrl, the first property that is still null.
        return MobileUsage(
            type = type ?: throw missingProperty("type", "type", reader),
            usageUrl = usageUrl ?: throw missingProperty("usageUrl", "usage", reader),
            mobileNumber = mobileNumber ?: throw missingProperty("mobileNumber", "mobileNumber", reader),
            serviceStatus = serviceStatus ?: throw missingProperty("serviceStatus", "serviceStatus", reader),
            planName = planName ?: throw missingProperty("planName", "planName", reader)
        )
    }

    /**
     * A null value is rejected outright. Keys are always written in this order, whatever order
     * they were read in.
     */
    override fun toJson(writer: JsonWriter, value: MobileUsage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("usage")
        stringAdapter.toJson(writer, value.usageUrl)
        writer.name("mobileNumber")
        stringAdapter.toJson(writer, value.mobileNumber)
        writer.name("serviceStatus")
        telcoServiceStatusAdapter.toJson(writer, value.serviceStatus)
        writer.name("planName")
        stringAdapter.toJson(writer, value.planName)
        writer.endObject()
    }
}
