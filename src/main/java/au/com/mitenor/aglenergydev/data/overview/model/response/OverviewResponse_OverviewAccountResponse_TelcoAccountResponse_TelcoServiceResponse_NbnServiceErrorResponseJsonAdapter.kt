/*
 * Converts between a JSON object and NbnServiceErrorResponse using five keys. fromJson matches
 * each key by its position in options and collects the values in locals. It then builds the
 * response after endObject, and the build requires type and messagingEntryPoint. toJson writes all
 * five keys back in the same order. Both directions share the two String adapters that are
 * obtained from Moshi when the adapter is constructed.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_NbnServiceErrorResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<NbnServiceErrorResponse>() {
    /**
     * Each index in this list is tied to a numbered branch in fromJson, so a change here needs a
     * matching change there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceNumber", "status",
            "messagingEntryPoint", "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "serviceNumber")

    override fun toString(): String = "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.NbnServiceErrorResponse)"

    override fun fromJson(reader: JsonReader): NbnServiceErrorResponse {
        reader.beginObject()
        var type: String? = null
        var serviceNumber: String? = null
        var status: String? = null
        var messagingEntryPoint: String? = null
        var address: String? = null
        // Keys may come in any order, and a repeated key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its value are consumed together so that parsing can
                    // continue with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for type throws at this point, while an absent type throws
                // later through missingProperty.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> serviceNumber = nullableStringAdapter.fromJson(reader)
                // In this variant status is optional, unlike in MobileServiceResponse.
                2 -> status = nullableStringAdapter.fromJson(reader)
                3 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
                4 -> address = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"type":"nbn","messagingEntryPoint":"e"} yields a response whose
        // serviceNumber, status and address are null.
        return NbnServiceErrorResponse(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                serviceNumber = serviceNumber,
                status = status,
                messagingEntryPoint = messagingEntryPoint ?: throw
                Util.missingProperty("messagingEntryPoint", "messagingEntryPoint", reader),
                address = address
        )
    }

    override fun toJson(writer: JsonWriter, value_: NbnServiceErrorResponse?) {
        // A null value is rejected instead of being written as JSON null; callers wrap this
        // adapter with nullSafe() when they need nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("serviceNumber")
        nullableStringAdapter.toJson(writer, value_.serviceNumber)
        // Null optional values are passed to the writer as they are, and the writer's
        // serializeNulls setting decides whether their keys appear in the output.
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("messagingEntryPoint")
        stringAdapter.toJson(writer, value_.messagingEntryPoint)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.endObject()
    }
}
