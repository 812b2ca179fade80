/*
 * Moshi adapter that reads and writes the top-level sales response object. Parsing walks the
 * object's names, hands the services array to a list adapter obtained from Moshi, skips any other
 * name, and fails if services is absent or null.
 */
package au.com.mitenor.aglenergydev.data.sales.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class InAppSalesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InAppSalesResponse>() {
    /**
     * selectName returns index 0 when the next name is services, and -1 for any name not in this
     * table.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("services")

    private val listOfServiceAdapter: JsonAdapter<List<InAppSalesResponse.Service>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, InAppSalesResponse.Service::class.java), emptySet(),
            "services")

    override fun toString(): String = "GeneratedJsonAdapter(InAppSalesResponse)"

    override fun fromJson(reader: JsonReader): InAppSalesResponse {
        var _reader = reader
        _reader.beginObject()
        var services: List<InAppSalesResponse.Service>? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> services = listOfServiceAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("services", "services",
                        _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Throws if no services key was seen, so a response object without the list never reaches
        // the mapper.
        return InAppSalesResponse(
                services = services
                        ?: throw Util.missingProperty("services", "services", _reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: InAppSalesResponse?) {
        // A null value cannot be written directly; callers must wrap the adapter with nullSafe()
        // to emit a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("services")
        listOfServiceAdapter.toJson(writer, value_.services)
        writer.endObject()
    }
}
