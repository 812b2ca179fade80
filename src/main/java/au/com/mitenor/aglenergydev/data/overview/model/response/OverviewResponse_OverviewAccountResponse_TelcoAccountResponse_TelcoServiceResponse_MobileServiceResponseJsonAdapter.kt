/*
 * Converts between a JSON object and MobileServiceResponse, including a nested Plan object.
 * Reading and writing follow the same pattern as the error variant: keys are matched by position
 * against options, values are collected in locals, and the response is built only after the object
 * closes. This type has three required properties: type, plan and status. The JSON key serviceHub
 * is read into serviceHubUrl and written back under the same key, so a read followed by a write
 * keeps the original key name.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.MobileServiceResponse
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.Plan
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_TelcoAccountResponse_TelcoServiceResponse_MobileServiceResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<MobileServiceResponse>() {
    /**
     * The position of each key in this list must match its numbered branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceNumber",
            "mobileNumber", "usage", "plan", "status", "serviceHub")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "serviceNumber")

    /**
     * The Plan adapter is looked up from Moshi once, at construction, so Moshi must be able to
     * supply an adapter for Plan by then.
     */
    private val planAdapter: JsonAdapter<Plan> = moshi.adapter(Plan::class.java, emptySet(),
            "plan")

    override fun toString(): String = "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse.MobileServiceResponse)"

    override fun fromJson(reader: JsonReader): MobileServiceResponse {
        reader.beginObject()
        var type: String? = null
        var serviceNumber: String? = null
        var mobileNumber: String? = null
        var usage: String? = null
        var plan: Plan? = null
        var status: String? = null
        var serviceHub: String? = null
        // The parser makes one pass over the keys, and if a key appears twice the last occurrence
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields sent by
                    // the server do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> serviceNumber = nullableStringAdapter.fromJson(reader)
                2 -> mobileNumber = nullableStringAdapter.fromJson(reader)
                3 -> usage = nullableStringAdapter.fromJson(reader)
                // Parsing the nested plan object is handed to planAdapter, and a plan given as
                // JSON null is rejected at once.
                4 -> plan = planAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan",
                        "plan", reader)
                // Here status is required, whereas in MobileServiceErrorResponse it is optional,
                // so a null status throws unexpectedNull.
                5 -> status = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("status", "status", reader)
                6 -> serviceHub = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If type, plan or status is absent, missingProperty throws; for example
        // {"type":"m","status":"ok"} fails because plan is missing.
        return MobileServiceResponse(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                serviceNumber = serviceNumber,
                mobileNumber = mobileNumber,
                usage = usage,
                plan = plan ?: throw Util.missingProperty("plan", "plan", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                serviceHubUrl = serviceHub
        )
    }

    override fun toJson(writer: JsonWriter, value_: MobileServiceResponse?) {
        // A null value is rejected instead of being written as JSON null; callers that need nulls
        // use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("serviceNumber")
        nullableStringAdapter.toJson(writer, value_.serviceNumber)
        writer.name("mobileNumber")
        nullableStringAdapter.toJson(writer, value_.mobileNumber)
        writer.name("usage")
        nullableStringAdapter.toJson(writer, value_.usage)
        writer.name("plan")
        // The nested plan object is written through the same adapter that parsed it.
        planAdapter.toJson(writer, value_.plan)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        // The key is written as serviceHub, not serviceHubUrl, so the output matches the key that
        // fromJson expects.
        writer.name("serviceHub")
        nullableStringAdapter.toJson(writer, value_.serviceHubUrl)
        writer.endObject()
    }
}
