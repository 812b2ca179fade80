/*
 * Converts an ExtraDataResponse to and from a JSON object with dataUsed, cost and dataAllowance.
 * Reading matches names against an options table. dataUsed and dataAllowance go through a non-null
 * Double adapter and cost through a nullable one. The object is built once the reader leaves the
 * JSON object. cost may be absent or null and then stays null, while the other two must be present
 * and non-null. Writing emits the three names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MobileUsageResponse_MobileUsageSummaryResponse_UsageResponse_ExtraDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse>() {
    /**
     * Indices 0, 1 and 2 map to dataUsed, cost and dataAllowance in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dataUsed", "cost", "dataAllowance")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "dataUsed")

    /**
     * javaObjectType gives the boxed Double class, so this adapter may return null for a JSON
     * null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "cost")

    override fun toString(): String =
        "GeneratedJsonAdapter(MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse)"

    override fun fromJson(reader: JsonReader): MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse {
        var dataUsed: Double? = null
        var cost: Double? = null
        var dataAllowance: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> dataUsed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dataUsed", "dataUsed", reader)
                // There is no null check here: {"cost":null} and a missing cost both leave cost
                // null.
                1 -> cost = nullableDoubleAdapter.fromJson(reader)
                2 -> dataAllowance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dataAllowance", "dataAllowance", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"dataUsed":2.0,"dataAllowance":5.0} builds an object with cost null. Dropping
        // dataUsed throws missingProperty instead.
        return MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse(
            dataUsed = dataUsed ?: throw Util.missingProperty("dataUsed", "dataUsed", reader),
            cost = cost,
            dataAllowance = dataAllowance ?: throw Util.missingProperty("dataAllowance",
                    "dataAllowance", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dataUsed")
        doubleAdapter.toJson(writer, value_.dataUsed)
        writer.name("cost")
        // A null cost is handed to the writer as a null value, not rejected as in the two strict
        // fields.
        nullableDoubleAdapter.toJson(writer, value_.cost)
        writer.name("dataAllowance")
        doubleAdapter.toJson(writer, value_.dataAllowance)
        writer.endObject()
    }
}
