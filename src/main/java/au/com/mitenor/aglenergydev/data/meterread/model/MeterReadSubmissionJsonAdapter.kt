/*
 * Converts MeterReadSubmission to and from a JSON object with one required key, meters. The list
 * goes through an adapter that Moshi resolves for List of MeterReadSubmission.Meter, so each
 * element's JSON shape comes from whatever adapter Moshi supplies for Meter. Reading and writing
 * otherwise follow the same single-key pattern.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated json adapter for [MeterReadSubmission].
 */
class MeterReadSubmissionJsonAdapter(moshi: Moshi) :
    JsonAdapter<MeterReadSubmission>() {

    private val options: JsonReader.Options = JsonReader.Options.of("meters")

    private val listOfMeterAdapter: JsonAdapter<List<MeterReadSubmission.Meter>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            MeterReadSubmission.Meter::class.java), emptySet(), "meters")


    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MeterReadSubmission").append(')')
    }

    /**
     * An explicit "meters": null throws unexpectedNull as soon as it is read, while an absent key
     * throws missingProperty only after endObject. An empty array is accepted, and other keys are
     * skipped along with their values.
     */
    override fun fromJson(reader: JsonReader): MeterReadSubmission {
        reader.beginObject()
        var meters: List<MeterReadSubmission.Meter>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meters = listOfMeterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meters",
                            "meters", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MeterReadSubmission(
            meters = meters ?: throw Util.missingProperty("meters", "meters", reader)
        )
    }

    /**
     * Null input throws instead of writing JSON null; wrap the adapter with nullSafe() to allow
     * it.
     */
    override fun toJson(writer: JsonWriter, value_: MeterReadSubmission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meters")
        listOfMeterAdapter.toJson(writer, value_.meters)
        writer.endObject()
    }
}
