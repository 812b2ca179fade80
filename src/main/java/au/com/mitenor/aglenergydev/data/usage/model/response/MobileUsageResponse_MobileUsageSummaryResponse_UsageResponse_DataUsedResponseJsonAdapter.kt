/*
 * Converts a DataUsedResponse to and from a JSON object with two numbers, dataUsed and
 * dataAllowance. fromJson matches each name against a fixed options table and reads values through
 * one shared Double adapter. It builds the result only after the object is fully consumed, so a
 * missing field or an explicit null both raise exceptions. toJson writes the same two names in a
 * fixed order and rejects a null value.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MobileUsageResponse_MobileUsageSummaryResponse_UsageResponse_DataUsedResponseJsonAdapter(moshi: Moshi
    ) : JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse>() {
    /**
     * Order matters: selectName returns 0 for "dataUsed" and 1 for "dataAllowance", which matches
     * the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dataUsed", "dataAllowance")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "dataUsed")

    override fun toString(): String =
        "GeneratedJsonAdapter(MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse)"

    override fun fromJson(reader: JsonReader): MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse {
        // Null here means "not yet seen". A duplicate name simply overwrites the earlier value.
        var dataUsed: Double? = null
        var dataAllowance: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null, e.g. {"dataUsed":null}, fails at once with unexpectedNull
                // instead of leaving the field unset.
                0 -> dataUsed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dataUsed", "dataUsed", reader)
                1 -> dataAllowance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dataAllowance", "dataAllowance", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed to discard an unknown member whole, e.g. "extra":[1,2]
                    // is dropped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent field fails here, e.g. {"dataUsed":1.5} throws missingProperty for
        // dataAllowance.
        return MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse(
            dataUsed = dataUsed ?: throw Util.missingProperty("dataUsed", "dataUsed", reader),
            dataAllowance = dataAllowance ?: throw Util.missingProperty("dataAllowance",
                    "dataAllowance", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse?) {
        // Null values can only be written through a nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dataUsed")
        doubleAdapter.toJson(writer, value_.dataUsed)
        writer.name("dataAllowance")
        doubleAdapter.toJson(writer, value_.dataAllowance)
        writer.endObject()
    }
}
