/*
 * Converts the usage section of a summary to and from UsageResponse, which holds a basePlan, an
 * optional extraData and totals. basePlan and totals share one adapter because both are
 * DataUsedResponse, while extraData uses its own adapter and may be absent or null. The two
 * required fields fail parsing with unexpectedNull when given as JSON null and with
 * missingProperty when absent. Unknown keys are skipped.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class MobileUsageResponse_MobileUsageSummaryResponse_UsageResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse>() {
    /**
     * Indices 0, 1 and 2 match the branches for basePlan, extraData and totals in fromJson, so
     * this order must not change without changing them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("basePlan",
        "extraData",
        "totals")

    /**
     * Serves both basePlan and totals, since both have the same type.
     */
    private val dataUsedResponseAdapter: JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse> =
        moshi.adapter(
            MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse::class.java,
            emptySet(), "basePlan"
        )

    private val nullableExtraDataResponseAdapter: JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse> =
        moshi.adapter(
            MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse::class.java,
            emptySet(), "extraData"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse)"
    }

    override fun fromJson(reader: JsonReader): MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse {
        reader.beginObject()
        var basePlan: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse? =
            null
        var extraData: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse? =
            null
        var totals: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.DataUsedResponse? =
            null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> basePlan = dataUsedResponseAdapter.fromJson(reader)
                    ?: throw unexpectedNull("basePlan", "basePlan", reader)
                // There is no null check here, so {"extraData":null} leaves extraData null, the
                // same result as omitting the key entirely.
                1 -> extraData = nullableExtraDataResponseAdapter.fromJson(reader)
                2 -> totals = dataUsedResponseAdapter.fromJson(reader)
                    ?: throw unexpectedNull("totals", "totals", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // extraData passes through as read, while basePlan and totals are checked only now, after
        // endObject. A missing required key is therefore reported only once the whole object has
        // been consumed.
        return MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse(
            basePlan = basePlan ?: throw missingProperty("basePlan", "basePlan", reader),
            extraData = extraData,
            totals = totals ?: throw missingProperty("totals", "totals", reader)
        )
    }

    /**
     * Writes the three names in fixed order. The extraData name is always written, and how a null
     * value appears is left to nullableExtraDataResponseAdapter.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("basePlan")
        dataUsedResponseAdapter.toJson(writer, value_.basePlan)
        writer.name("extraData")
        nullableExtraDataResponseAdapter.toJson(writer, value_.extraData)
        writer.name("totals")
        dataUsedResponseAdapter.toJson(writer, value_.totals)
        writer.endObject()
    }
}
