/*
 * Reads and writes a bill period as a JSON object with the keys startDate and endDate, both
 * handled by one LocalDate adapter taken from Moshi. fromJson accepts the keys in any order, skips
 * unknown ones and requires both dates. Nothing checks that the start comes before the end.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

public class UsageBreakdown_Basic_BillPeriodJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UsageBreakdown.Basic.BillPeriod>() {
    private val options: JsonReader.Options = JsonReader.Options.of("startDate", "endDate")

    /**
     * Because one adapter serves both dates, both fields are read and written in the same date
     * format.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
            emptySet(), "startDate")

    public override fun toString(): String = "GeneratedJsonAdapter(" +
            "UsageBreakdown.Basic.BillPeriod)"

    public override fun fromJson(reader: JsonReader): UsageBreakdown.Basic.BillPeriod {
        var startDate: LocalDate? = null
        var endDate: LocalDate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is startDate and 1 is endDate, matching the order in options; -1 means an
            // unlisted key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> startDate =
                        localDateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("startDate", "startDate", reader)
                1 -> endDate =
                        localDateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("endDate", "endDate", reader)
            }
        }
        reader.endObject()
        // A key that was present but null already threw inside the loop, so these checks only
        // catch absent keys.
        if (startDate == null) {
            throw Util.missingProperty("startDate", "startDate", reader)
        }
        if (endDate == null) {
            throw Util.missingProperty("endDate", "endDate", reader)
        }
        return UsageBreakdown.Basic.BillPeriod(
            startDate = startDate,
            endDate = endDate
        )
    }

    public override fun toJson(writer: JsonWriter, value_: UsageBreakdown.Basic.BillPeriod?):
            Unit {
        // A null bill period cannot be written directly; the message points callers to nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startDate")
        localDateAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        localDateAdapter.toJson(writer, value_.endDate)
        writer.endObject()
    }
}
