/*
 * Converts the JSON object for PeriodSummary.BasicPast to and from the Kotlin value through Moshi,
 * using one adapter per field type. fromJson reads the object's names in any order and fills six
 * local variables. It enforces nullability only after the object is closed, so a missing required
 * field fails once the whole object has been read. toJson writes the same six names back in a
 * fixed order. Date and BasicUsageValue parts go to whatever adapters the supplied Moshi returns
 * for those types.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PeriodSummary_BasicPastJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodSummary.BasicPast>() {

    /**
     * Each name's position in this list is the index that selectName returns in fromJson, so
     * reordering it means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "start", "end", "consumption", "feedIn", "historicalReads", "period")

    /**
     * One adapter serves both start and end. The trailing name only labels the adapter and does
     * not pick a JSON key.
     */
    private val dateAdapter: JsonAdapter<PeriodSummary.Date> = moshi.adapter(
        PeriodSummary.Date::class.java, emptySet(), "start")

    private val basicUsageValueAdapter: JsonAdapter<PeriodSummary.BasicUsageValue> =
        moshi.adapter(PeriodSummary.BasicUsageValue::class.java, emptySet(), "consumption")

    /**
     * This is the same BasicUsageValue type as above, but typed nullable, so an explicit null for
     * feedIn is accepted instead of rejected.
     */
    private val nullableBasicUsageValueAdapter:
            JsonAdapter<PeriodSummary.BasicUsageValue?> = moshi.adapter(
        PeriodSummary.BasicUsageValue::class.java, emptySet(), "feedIn")

    /**
     * Shared by historicalReads and period. Both accept a string or null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "historicalReads")

    override fun fromJson(reader: JsonReader): PeriodSummary.BasicPast {
        var start: PeriodSummary.Date? = null
        var end: PeriodSummary.Date? = null
        var consumption: PeriodSummary.BasicUsageValue? = null
        var feedIn: PeriodSummary.BasicUsageValue? = null
        var historicalReads: String? = null
        var period: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a name appears twice, the later value overwrites the earlier one. Index -1 means
            // the name is not in options.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here at once. A field that is
                // absent entirely is caught only after endObject.
                0 -> start = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
                    "start", reader)
                1 -> end = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end",
                    reader)
                2 -> consumption = basicUsageValueAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("consumption", "consumption", reader)
                3 -> feedIn = nullableBasicUsageValueAdapter.fromJson(reader)
                4 -> historicalReads = nullableStringAdapter.fromJson(reader)
                5 -> period = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still null at this point were never present and raise missingProperty.
        // Absent optional fields simply stay null.
        return PeriodSummary.BasicPast(
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader),
            consumption = consumption ?: throw Util.missingProperty("consumption",
                "consumption", reader),
            feedIn = feedIn,
            historicalReads = historicalReads,
            period = period
        )
    }

    override fun toJson(writer: JsonWriter, value_: PeriodSummary.BasicPast?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        // All six names are written every time, including nulls. Whether null pairs appear in the
        // output is left to the JsonWriter's null-serialising setting.
        writer.beginObject()
        writer.name("start")
        dateAdapter.toJson(writer, value_.start)
        writer.name("end")
        dateAdapter.toJson(writer, value_.end)
        writer.name("consumption")
        basicUsageValueAdapter.toJson(writer, value_.consumption)
        writer.name("feedIn")
        nullableBasicUsageValueAdapter.toJson(writer, value_.feedIn)
        writer.name("historicalReads")
        nullableStringAdapter.toJson(writer, value_.historicalReads)
        writer.name("period")
        nullableStringAdapter.toJson(writer, value_.period)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PeriodSummary.BasicPast").append(')')
    }
}
