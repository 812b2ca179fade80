/*
 * Converts ServiceHubResponse to and from a JSON object with Moshi. fromJson walks the object
 * once. It matches each key against the options table and stores the value in a local. It builds
 * the result only after endObject, so a missing required key is reported once the whole object has
 * been read. toJson writes the three keys in a fixed order and uses the nullable adapter so that
 * absent optional strings come out as JSON null.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServiceHubResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceHubResponse>() {
    /**
     * selectName returns indexes in this order (usage 0, ssmr 1, managePlan 2), so reordering
     * these names changes which branch of the when runs.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("usage", "ssmr", "managePlan")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "usage")
    /**
     * Both optional fields share this adapter, which passes JSON null through as Kotlin null
     * instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "ssmr")

    override fun toString(): String = "GeneratedJsonAdapter(ServiceHubResponse)"

    override fun fromJson(reader: JsonReader): ServiceHubResponse {
        var usage: String? = null
        var ssmr: String? = null
        var managePlan: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for usage fails right here, while an absent usage key only
                // fails later in the constructor call.
                0 -> usage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("usage", "usage", reader)
                1 -> ssmr = nullableStringAdapter.fromJson(reader)
                2 -> managePlan = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read wins, since each branch simply overwrites its
        // local.
        return ServiceHubResponse(usage = usage ?: throw Util.missingProperty("usage", "usage", reader),
                ssmr = ssmr,
                managePlan = managePlan)
    }

    override fun toJson(writer: JsonWriter, value_: ServiceHubResponse?) {
        // A null root is rejected; to write JSON null, callers must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("usage")
        stringAdapter.toJson(writer, value_.usage)
        writer.name("ssmr")
        nullableStringAdapter.toJson(writer, value_.ssmr)
        writer.name("managePlan")
        nullableStringAdapter.toJson(writer, value_.managePlan)
        writer.endObject()
    }
}
