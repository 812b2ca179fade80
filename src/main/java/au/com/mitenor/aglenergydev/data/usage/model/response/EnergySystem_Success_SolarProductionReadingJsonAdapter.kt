/*
 * Maps a JSON object with the keys toLoad, toBattery and toGrid to and from
 * EnergySystem.Success.SolarProductionReading through Moshi. fromJson matches each key by its
 * position in options and stores the value read by the shared float adapter in a local. It then
 * requires all three values once the object is closed. toJson writes the three keys back in the
 * same order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystem_Success_SolarProductionReadingJsonAdapter(moshi: Moshi) :
    JsonAdapter<EnergySystem.Success.SolarProductionReading>() {
    private val options: JsonReader.Options = JsonReader.Options.of("toLoad", "toBattery",
        "toGrid")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        setOf(), "toLoad")

    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("EnergySystem.Success.SolarProductionReading")
        append(')') }

    /**
     * A key seen twice keeps the later value. For example,
     * {"toLoad":1,"toLoad":2,"toBattery":0,"toGrid":0.5} gives toLoad 2.0.
     */
    override fun fromJson(reader: JsonReader): EnergySystem.Success.SolarProductionReading {
        var toLoad: Float? = null
        var toBattery: Float? = null
        var toGrid: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> toLoad = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toLoad",
            "toLoad", reader)
                1 -> toBattery = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toBattery",
            "toBattery", reader)
                2 -> toGrid = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toGrid",
            "toGrid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the unknown key's whole value, so unrelated nested data
                    // does not stop parsing or end up in any field.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent key throws the missingProperty exception here, after endObject. For example,
        // {"toLoad":1,"toBattery":0} fails on toGrid.
        return EnergySystem.Success.SolarProductionReading(
            toLoad = toLoad ?: throw Util.missingProperty("toLoad", "toLoad", reader),
            toBattery = toBattery ?: throw Util.missingProperty("toBattery", "toBattery", reader),
            toGrid = toGrid ?: throw Util.missingProperty("toGrid", "toGrid", reader)
        )
    }

    /**
     * Passing a null reading throws instead of writing JSON null. Wrap the adapter with nullSafe()
     * to allow nulls.
     */
    override fun toJson(writer: JsonWriter,
            value_: EnergySystem.Success.SolarProductionReading?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("toLoad")
        floatAdapter.toJson(writer, value_.toLoad)
        writer.name("toBattery")
        floatAdapter.toJson(writer, value_.toBattery)
        writer.name("toGrid")
        floatAdapter.toJson(writer, value_.toGrid)
        writer.endObject()
    }
}
