/*
 * Maps a JSON object with the keys fromBattery, fromGrid and fromSolar to and from
 * EnergySystem.Success.HomeUsageReading through Moshi. fromJson reads each value through the one
 * shared float adapter into a nullable local, then builds the reading only after the object is
 * closed. toJson writes the same three keys in a fixed order. The key order in options must match
 * the when branch numbers in fromJson, because selectName returns the position of the matched key.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystem_Success_HomeUsageReadingJsonAdapter(moshi: Moshi) :
    JsonAdapter<EnergySystem.Success.HomeUsageReading>() {
    private val options: JsonReader.Options = JsonReader.Options.of("fromBattery", "fromGrid",
        "fromSolar")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        setOf(), "fromBattery")

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("EnergySystem.Success.HomeUsageReading")
        append(')') }

    /**
     * A repeated key keeps its last value. A missing key is detected only after endObject, so
     * input lacking fromSolar throws the missingProperty exception when the reading is built, not
     * while the loop runs.
     */
    override fun fromJson(reader: JsonReader): EnergySystem.Success.HomeUsageReading {
        var fromBattery: Float? = null
        var fromGrid: Float? = null
        var fromSolar: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fromBattery = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromBattery", "fromBattery", reader)
                1 -> fromGrid = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromGrid",
            "fromGrid", reader)
                2 -> fromSolar = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromSolar",
            "fromSolar", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, even a nested object or array. For
                    // example, {"fromBattery":1,"fromGrid":2,"fromSolar":0.5,"note":{}} still
                    // gives (1.0, 2.0, 0.5).
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EnergySystem.Success.HomeUsageReading(
            fromBattery = fromBattery ?: throw Util.missingProperty("fromBattery", "fromBattery", reader),
            fromGrid = fromGrid ?: throw Util.missingProperty("fromGrid", "fromGrid", reader),
            fromSolar = fromSolar ?: throw Util.missingProperty("fromSolar", "fromSolar", reader)
        )
    }

    /**
     * A null reading is rejected rather than written as JSON null. Callers that need nulls must
     * wrap this adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: EnergySystem.Success.HomeUsageReading?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fromBattery")
        floatAdapter.toJson(writer, value_.fromBattery)
        writer.name("fromGrid")
        floatAdapter.toJson(writer, value_.fromGrid)
        writer.name("fromSolar")
        floatAdapter.toJson(writer, value_.fromSolar)
        writer.endObject()
    }
}
