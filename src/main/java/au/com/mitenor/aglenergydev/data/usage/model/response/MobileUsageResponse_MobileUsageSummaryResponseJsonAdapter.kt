/*
 * Reads and writes the MobileUsageSummaryResponse JSON object, which holds a period object and a
 * usage object that are both required. Each nested value is passed to the adapter Moshi resolves
 * for its type, so this adapter only matches keys and enforces presence. Keys other than period
 * and usage are skipped.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class MobileUsageResponse_MobileUsageSummaryResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse>() {
    /**
     * Index 0 is period and 1 is usage; selectName returns these positions, and the when branches
     * in fromJson depend on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("period", "usage")

    private val currentUsagePeriodResponseAdapter: JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse> =
        moshi.adapter(
            MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse::class.java,
            emptySet(), "period"
        )

    private val usageResponseAdapter: JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse> =
        moshi.adapter(
            MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse::class.java,
            emptySet(), "usage"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileUsageResponse.MobileUsageSummaryResponse)"
    }

    /**
     * For input such as {"usage":{...},"period":{...}} the loop fills usage first and then period,
     * so key order does not matter. If period never appears, construction throws missingProperty
     * after endObject. A null value for either key throws unexpectedNull while still reading.
     */
    override fun fromJson(reader: JsonReader): MobileUsageResponse.MobileUsageSummaryResponse {
        reader.beginObject()
        var period: MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse? = null
        var usage: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> period = currentUsagePeriodResponseAdapter.fromJson(reader)
                    ?: throw unexpectedNull("period", "period", reader)
                1 -> usage = usageResponseAdapter.fromJson(reader)
                    ?: throw unexpectedNull("usage", "usage", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader positioned on the
                    // next key; without it the loop would try to read the unknown value as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MobileUsageResponse.MobileUsageSummaryResponse(
            period = period ?: throw missingProperty("period", "period", reader),
            usage = usage ?: throw missingProperty("usage", "usage", reader)
        )
    }

    /**
     * Writes period and then usage. Passing null throws rather than emitting a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MobileUsageResponse.MobileUsageSummaryResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period")
        currentUsagePeriodResponseAdapter.toJson(writer, value_.period)
        writer.name("usage")
        usageResponseAdapter.toJson(writer, value_.usage)
        writer.endObject()
    }
}
