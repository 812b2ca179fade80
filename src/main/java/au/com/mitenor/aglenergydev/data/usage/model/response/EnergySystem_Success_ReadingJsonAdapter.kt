/*
 * Maps one energy reading between JSON and EnergySystem.Success.Reading through Moshi. The reading
 * holds a dateTime string, six required floats and two optional nested breakdowns. fromJson
 * collects each matched key into a nullable local and assigns the two breakdowns without any null
 * check. It checks the seven required values only after the object is closed. The breakdowns are
 * read and written by separate adapters that Moshi resolves for SolarProductionReading and
 * HomeUsageReading, so their own key rules also apply inside this object. toJson writes all nine
 * keys in the order of options.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystem_Success_ReadingJsonAdapter(moshi: Moshi) :
    JsonAdapter<EnergySystem.Success.Reading>() {
    /**
     * Positions 0 to 8 here are the branch numbers in fromJson. If a key is reordered without also
     * changing its branch, its value is stored in the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dateTime", "solarProduction",
        "batteryExport", "batteryImport", "gridImport", "gridExport", "homeUsage",
        "solarProductionBreakdown", "homeUsageBreakdown")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        setOf(), "dateTime")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        setOf(), "solarProduction")

    /**
     * The two breakdown adapters are typed as nullable. This is what lets the nested objects be
     * absent or null while the seven top-level values stay required.
     */
    private val nullableSolarProductionReadingAdapter:
            JsonAdapter<EnergySystem.Success.SolarProductionReading?> =
        moshi.adapter(EnergySystem.Success.SolarProductionReading::class.java, setOf(),
            "solarProductionBreakdown")

    private val nullableHomeUsageReadingAdapter:
            JsonAdapter<EnergySystem.Success.HomeUsageReading?> =
        moshi.adapter(EnergySystem.Success.HomeUsageReading::class.java, setOf(),
            "homeUsageBreakdown")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("EnergySystem.Success.Reading")
        append(')') }

    /**
     * Example:
     * {"dateTime":"t","solarProduction":3,"batteryExport":0,"batteryImport":1,"gridImport":2,"gridExport":0.5,"homeUsage":4}
     * has no breakdown keys. It still yields a Reading whose solarProductionBreakdown and
     * homeUsageBreakdown are both null.
     */
    override fun fromJson(reader: JsonReader): EnergySystem.Success.Reading {
        var dateTime: String? = null
        var solarProduction: Float? = null
        var batteryExport: Float? = null
        var batteryImport: Float? = null
        var gridImport: Float? = null
        var gridExport: Float? = null
        var homeUsage: Float? = null
        var solarProductionBreakdown: EnergySystem.Success.SolarProductionReading? = null
        var homeUsageBreakdown: EnergySystem.Success.HomeUsageReading? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateTime",
            "dateTime", reader)
                1 -> solarProduction = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solarProduction",
            "solarProduction", reader)
                2 -> batteryExport = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batteryExport",
            "batteryExport", reader)
                3 -> batteryImport = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batteryImport",
            "batteryImport", reader)
                4 -> gridImport = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gridImport",
            "gridImport", reader)
                5 -> gridExport = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gridExport",
            "gridExport", reader)
                6 -> homeUsage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeUsage",
            "homeUsage", reader)
                // There is no unexpectedNull check here. An explicit JSON null and an absent key
                // both leave the breakdown null, and the constructor below accepts that.
                7 -> solarProductionBreakdown =
                    nullableSolarProductionReadingAdapter.fromJson(reader)
                8 -> homeUsageBreakdown =
                    nullableHomeUsageReadingAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any key outside the nine in options is dropped together with its value,
                    // including nested content. The loop can then move on to the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are validated only at this point, after the closing brace has been
        // consumed. A missing gridExport is therefore reported even when every key that was
        // present parsed correctly.
        return EnergySystem.Success.Reading(
            dateTime = dateTime ?: throw Util.missingProperty("dateTime", "dateTime", reader),
            solarProduction = solarProduction ?: throw Util.missingProperty("solarProduction",
            "solarProduction", reader),
            batteryExport = batteryExport ?: throw Util.missingProperty("batteryExport",
            "batteryExport", reader),
            batteryImport = batteryImport ?: throw Util.missingProperty("batteryImport",
            "batteryImport", reader),
            gridImport = gridImport ?: throw Util.missingProperty("gridImport", "gridImport",
            reader),
            gridExport = gridExport ?: throw Util.missingProperty("gridExport", "gridExport",
            reader),
            homeUsage = homeUsage ?: throw Util.missingProperty("homeUsage", "homeUsage", reader),
            solarProductionBreakdown = solarProductionBreakdown,
            homeUsageBreakdown = homeUsageBreakdown
        )
    }

    /**
     * The reading itself must be non-null. Only the two breakdown fields may be null inside it.
     */
    override fun toJson(writer: JsonWriter, value_: EnergySystem.Success.Reading?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dateTime")
        stringAdapter.toJson(writer, value_.dateTime)
        writer.name("solarProduction")
        floatAdapter.toJson(writer, value_.solarProduction)
        writer.name("batteryExport")
        floatAdapter.toJson(writer, value_.batteryExport)
        writer.name("batteryImport")
        floatAdapter.toJson(writer, value_.batteryImport)
        writer.name("gridImport")
        floatAdapter.toJson(writer, value_.gridImport)
        writer.name("gridExport")
        floatAdapter.toJson(writer, value_.gridExport)
        writer.name("homeUsage")
        floatAdapter.toJson(writer, value_.homeUsage)
        // The breakdown keys are written even when their value is null. What appears for a null
        // breakdown is left to the nested adapter.
        writer.name("solarProductionBreakdown")
        nullableSolarProductionReadingAdapter.toJson(writer, value_.solarProductionBreakdown)
        writer.name("homeUsageBreakdown")
        nullableHomeUsageReadingAdapter.toJson(writer, value_.homeUsageBreakdown)
        writer.endObject()
    }
}
