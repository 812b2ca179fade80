/*
 * Maps the JSON object holding the start and end dates of the current usage period to
 * CurrentUsagePeriodResponse. Both dates are required and non-null. Both are parsed and written by
 * the single LocalDate adapter Moshi provides, so the accepted date text is whatever that adapter
 * handles. The reader must be positioned at the start of the object, and parsing consumes it
 * through its closing brace.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import org.threeten.bp.LocalDate

internal class MobileUsageResponse_MobileUsageSummaryResponse_CurrentUsagePeriodResponseJsonAdapter (moshi: Moshi) :
    JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    /**
     * Shared by start and end even though it is requested under the name start; the name passed
     * here does not limit which field it serves.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java, emptySet(), "start")

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse)"
    }

    /**
     * No relation between start and end is checked; each is only required to be present and
     * non-null. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse {
        reader.beginObject()
        var start: LocalDate? = null
        var end: LocalDate? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> start = localDateAdapter.fromJson(reader)
                    ?: throw unexpectedNull("start", "start", reader)
                1 -> end = localDateAdapter.fromJson(reader)
                    ?: throw unexpectedNull("end", "end", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse(
            start = start ?: throw missingProperty("start", "start", reader),
            end = end ?: throw missingProperty("end", "end", reader)
        )
    }

    /**
     * Both dates go through the same adapter, start first and then end. A null argument throws.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: MobileUsageResponse.MobileUsageSummaryResponse.CurrentUsagePeriodResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        localDateAdapter.toJson(writer, value_.start)
        writer.name("end")
        localDateAdapter.toJson(writer, value_.end)
        writer.endObject()
    }
}
