/*
 * Reads and writes PeriodSummary.Value for Moshi: an object with a required consumption
 * measurement and an optional feedIn measurement. fromJson collects both keys in one pass, skips
 * any other key, and checks for the required field only after the object is closed. toJson writes
 * both keys back in the same order.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PeriodSummary_ValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeriodSummary.Value>() {

    /**
     * Index 0 routes to consumption and index 1 to feedIn in fromJson, so the when branches must
     * follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("consumption", "feedIn")
    private val measurementAdapter: JsonAdapter<PeriodSummary.Measurement> = moshi.adapter<PeriodSummary.Measurement>(PeriodSummary.Measurement::class.java,
        emptySet(), "consumption")
    /**
     * Both fields come from the same Measurement class; this second field exists so that feedIn
     * can be read and written as null.
     */
    private val nullableMeasurementAdapter: JsonAdapter<PeriodSummary.Measurement?> = moshi.adapter<PeriodSummary.Measurement?>(PeriodSummary.Measurement::class.java,
        emptySet(), "feedIn")

    override fun toString(): String = "GeneratedJsonAdapter(PeriodSummary.Value)"

    override fun fromJson(reader: JsonReader): PeriodSummary.Value {
        reader.beginObject()
        var consumption: PeriodSummary.Measurement? = null
        var feedIn: PeriodSummary.Measurement? = null
        while (reader.hasNext()) {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (reader.selectName(options)) {
                0 -> {
                    consumption = measurementAdapter.fromJson(reader)
                    // An explicit null for consumption fails here at once, and an absent key is
                    // caught later by missingProperty, so both cases end in an exception.
                    if (consumption == null) {
                        throw unexpectedNull("consumption", "consumption", reader)
                    }
                }
                1 -> {
                    // feedIn treats null and absence alike, leaving null in the result.
                    feedIn = nullableMeasurementAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PeriodSummary.Value(
            consumption = consumption ?: throw missingProperty("consumption", "consumption", reader),
            feedIn = feedIn
        )
    }

    override fun toJson(writer: JsonWriter, value_: PeriodSummary.Value?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("consumption")
        measurementAdapter.toJson(writer, value_.consumption)
        writer.name("feedIn")
        nullableMeasurementAdapter.toJson(writer, value_.feedIn)
        writer.endObject()
    }
}
