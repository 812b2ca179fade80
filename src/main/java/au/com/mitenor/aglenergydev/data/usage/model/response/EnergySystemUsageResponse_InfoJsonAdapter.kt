/*
 * Converts an Info object, made of the timeZone, endDate and startDate strings, to and from JSON
 * using one string adapter from the Moshi instance. On read all three keys are required and
 * non-null, and they may arrive in any order. They are always written back as timeZone, endDate,
 * startDate.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystemUsageResponse_InfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EnergySystemUsageResponse.Info>() {
    /**
     * Positions here match the when branches in fromJson: 0 is timeZone, 1 is endDate and 2 is
     * startDate.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timeZone", "endDate", "startDate")

    /**
     * All three fields share this adapter; the strings are stored as they are, with no date or
     * zone parsing in this class.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "timeZone"
        )

    override fun toString(): String = "GeneratedJsonAdapter(EnergySystemUsageResponse.Info)"

    override fun fromJson(reader: JsonReader): EnergySystemUsageResponse.Info {
        reader.beginObject()
        var timeZone: String? = null
        var endDate: String? = null
        var startDate: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three keys throws unexpectedNull at once
                // rather than leaving the value unset.
                0 ->
                    timeZone =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("timeZone", "timeZone", reader)
                1 ->
                    endDate =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("endDate", "endDate", reader)
                2 ->
                    startDate =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("startDate", "startDate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Presence is checked after the object is closed, so {"timeZone":"x","endDate":"y"} is
        // read fully and then fails with missingProperty for startDate.
        reader.endObject()
        return EnergySystemUsageResponse.Info(
            timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
            endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
            startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EnergySystemUsageResponse.Info?,
    ) {
        // A null Info is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timeZone")
        stringAdapter.toJson(writer, value_.timeZone)
        writer.name("endDate")
        stringAdapter.toJson(writer, value_.endDate)
        writer.name("startDate")
        stringAdapter.toJson(writer, value_.startDate)
        writer.endObject()
    }
}
