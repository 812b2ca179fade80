/*
 * Reads and writes TelcoServiceHubResponse as a JSON object that holds a usage object and a
 * settings array. Nested values are handed to adapters fetched from the Moshi instance when this
 * adapter is constructed: one for Usage and one for a List of Setting. Both fields are required. A
 * JSON null fails as soon as its key is read, while an absent key fails when the result is built
 * after endObject.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TelcoServiceHubResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<TelcoServiceHubResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("usage", "settings")
    private val usageAdapter: JsonAdapter<TelcoServiceHubResponse.Usage> =
            moshi.adapter(TelcoServiceHubResponse.Usage::class.java, emptySet(), "usage")
    /**
     * A parameterized type is needed because List::class.java alone drops the Setting element
     * type, and Moshi could not then choose an element adapter.
     */
    private val listOfSettingAdapter: JsonAdapter<List<TelcoServiceHubResponse.Setting>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TelcoServiceHubResponse.Setting::class.java), emptySet(), "settings")

    override fun toString(): String = "GeneratedJsonAdapter(TelcoServiceHubResponse)"

    override fun fromJson(reader: JsonReader): TelcoServiceHubResponse {
        var usage: TelcoServiceHubResponse.Usage? = null
        var settings: List<TelcoServiceHubResponse.Setting>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> usage = usageAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("usage", "usage", reader)
                // An empty array is accepted and yields an empty list; only a JSON null is
                // rejected.
                1 -> settings = listOfSettingAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("settings", "settings", reader)
                -1 -> {
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // usage is checked before settings, so when both keys are missing the error names usage.
        return TelcoServiceHubResponse(usage = usage ?: throw Util.missingProperty("usage",
                "usage", reader), settings = settings ?: throw Util.missingProperty("settings",
                "settings", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TelcoServiceHubResponse?) {
        // A null root is rejected; to write JSON null, callers must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("usage")
        usageAdapter.toJson(writer, value_.usage)
        writer.name("settings")
        listOfSettingAdapter.toJson(writer, value_.settings)
        writer.endObject()
    }
}
