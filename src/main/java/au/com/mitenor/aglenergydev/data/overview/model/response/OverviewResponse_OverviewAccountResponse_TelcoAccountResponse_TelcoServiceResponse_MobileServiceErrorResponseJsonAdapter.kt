/*
 * Converts between a JSON object and MobileServiceErrorResponse using Moshi's streaming reader and
 * writer. fromJson reads the object's keys in one pass and keeps each value in a local variable.
 * It builds the response only after endObject, so a missing required key is reported once the
 * whole object has been read. toJson writes the same seven keys back in a fixed order. Both
 * directions share the two String adapters that are fetched from Moshi when the adapter is
 * constructed.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.MobileServiceErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_MobileServiceErrorResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<MobileServiceErrorResponse>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson are numbered
     * to match it, so adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceNumber", "usage",
            "status", "messagingEntryPoint", "mobileNumber", "planName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    /**
     * This has the same String adapter type as stringAdapter; the fields read through it accept a
     * null result, while the fields read through stringAdapter throw on null.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "serviceNumber")

    override fun toString(): String = "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.MobileServiceErrorResponse)"

    override fun fromJson(reader: JsonReader): MobileServiceErrorResponse {
        reader.beginObject()
        var type: String? = null
        var serviceNumber: String? = null
        var usage: String? = null
        var status: String? = null
        var messagingEntryPoint: String? = null
        var mobileNumber: String? = null
        var planName: String? = null
        // Keys may arrive in any order, and if a key appears twice the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key (selectName returns -1) is consumed together with its value,
                    // so {"type":"a","x":1,"messagingEntryPoint":"b"} still parses and x is
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for type fails here with unexpectedNull, while an absent
                // type is caught after the loop by missingProperty.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> serviceNumber = nullableStringAdapter.fromJson(reader)
                2 -> usage = nullableStringAdapter.fromJson(reader)
                3 -> status = nullableStringAdapter.fromJson(reader)
                4 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
                5 -> mobileNumber = nullableStringAdapter.fromJson(reader)
                6 -> planName = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only type and messagingEntryPoint are required; the other five properties stay null when
        // their key is absent or its value is null.
        return MobileServiceErrorResponse(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                serviceNumber = serviceNumber,
                usage = usage,
                status = status,
                messagingEntryPoint = messagingEntryPoint ?: throw
                Util.missingProperty("messagingEntryPoint", "messagingEntryPoint", reader),
                mobileNumber = mobileNumber,
                planName = planName
        )
    }

    override fun toJson(writer: JsonWriter, value_: MobileServiceErrorResponse?) {
        // A null value is rejected instead of being written as JSON null; callers that need nulls
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("serviceNumber")
        nullableStringAdapter.toJson(writer, value_.serviceNumber)
        writer.name("usage")
        nullableStringAdapter.toJson(writer, value_.usage)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("messagingEntryPoint")
        stringAdapter.toJson(writer, value_.messagingEntryPoint)
        writer.name("mobileNumber")
        nullableStringAdapter.toJson(writer, value_.mobileNumber)
        writer.name("planName")
        nullableStringAdapter.toJson(writer, value_.planName)
        writer.endObject()
    }
}
