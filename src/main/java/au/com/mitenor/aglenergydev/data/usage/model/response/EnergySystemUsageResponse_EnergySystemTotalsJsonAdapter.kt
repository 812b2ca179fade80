/*
 * Converts the six float totals of an EnergySystemTotals object to and from JSON, using one float
 * adapter taken from the Moshi instance. fromJson reads names in any order and skips unknown ones.
 * It requires all six values to be present and non-null, and it builds the object only after the
 * closing brace. toJson writes the six names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystemUsageResponse_EnergySystemTotalsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EnergySystemUsageResponse.EnergySystemTotals>() {
    /**
     * selectName returns a name's position in this list, so the when branches in fromJson depend
     * on this exact order: 0 is solarProduction, 3 is gridImport and 5 is homeUsage.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "solarProduction",
            "batteryExport",
            "batteryImport",
            "gridImport",
            "gridExport",
            "homeUsage"
        )

    /**
     * This one adapter serves all six fields; the solarProduction name passed here does not limit
     * it to that field.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(
            Float::class.java,
            emptySet(),
            "solarProduction"
        )

    override fun toString(): String = "GeneratedJsonAdapter(EnergySystemUsageResponse.EnergySystemTotals)"

    override fun fromJson(reader: JsonReader): EnergySystemUsageResponse.EnergySystemTotals {
        reader.beginObject()
        // The nullable locals record whether each key was seen; no total has a default, so every
        // one must appear in the JSON.
        var solarProduction: Float? = null
        var batteryExport: Float? = null
        var batteryImport: Float? = null
        var gridImport: Float? = null
        var gridExport: Float? = null
        var homeUsage: Float? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    solarProduction =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("solarProduction", "solarProduction", reader)
                1 ->
                    batteryExport =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("batteryExport", "batteryExport", reader)
                2 ->
                    batteryImport =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("batteryImport", "batteryImport", reader)
                // For example "gridImport": null selects index 3 and throws unexpectedNull at
                // once, while a missing gridImport only fails after the loop, with
                // missingProperty.
                3 ->
                    gridImport =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("gridImport", "gridImport", reader)
                4 ->
                    gridExport =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("gridExport", "gridExport", reader)
                5 ->
                    homeUsage =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("homeUsage", "homeUsage", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the presence checks, which run in the order below,
        // so the first missing total in that order is the one reported; an object lacking both
        // gridExport and homeUsage fails on gridExport.
        reader.endObject()
        return EnergySystemUsageResponse.EnergySystemTotals(
            solarProduction =
                solarProduction
                    ?: throw Util.missingProperty("solarProduction", "solarProduction", reader),
            batteryExport = batteryExport ?: throw Util.missingProperty("batteryExport", "batteryExport", reader),
            batteryImport = batteryImport ?: throw Util.missingProperty("batteryImport", "batteryImport", reader),
            gridImport = gridImport ?: throw Util.missingProperty("gridImport", "gridImport", reader),
            gridExport = gridExport ?: throw Util.missingProperty("gridExport", "gridExport", reader),
            homeUsage = homeUsage ?: throw Util.missingProperty("homeUsage", "homeUsage", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EnergySystemUsageResponse.EnergySystemTotals?,
    ) {
        // A null totals object is refused here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The totals are written in the order of the options list, whatever order they were read
        // in.
        writer.beginObject()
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
        writer.endObject()
    }
}
