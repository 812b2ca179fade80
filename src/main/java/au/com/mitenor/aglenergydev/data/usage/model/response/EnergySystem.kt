/*
 * Models an energy-system response as a sealed type with two variants, Success and Error, which
 * share an overridable type field. Success holds a unit, a maximum reading count and a list of
 * readings, each with energy flows and optional breakdowns of solar and home usage. Error holds
 * only type. Moshi generates adapters for each data class, but the sealed parent has no adapter
 * annotation, so these adapters decode one concrete variant at a time.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class EnergySystem {
    /**
     * Being an abstract var, type must be overridden by each variant and can be reassigned after
     * decoding.
     */
    @Json(name = "type")
    abstract var type: String?

    @JsonClass(generateAdapter = true)
    data class Success(
        @Json(name = "type")override var type: String?,
        @Json(name = "unit")
        val unit: String,
        @Json(name = "maxReadings")
        val maxReadings: Int,
        @Json(name = "readings")
        val readings: List<Reading>
    ): EnergySystem() {
        // Each flow is a non-null Float, so a missing or null number fails decoding, while the two
        // breakdowns may be null.
        @JsonClass(generateAdapter = true)
        data class Reading(
            @Json(name = "dateTime")
            val dateTime: String,
            @Json(name = "solarProduction")
            val solarProduction: Float,
            @Json(name="batteryExport")
            val batteryExport: Float,
            @Json(name="batteryImport")
            val batteryImport: Float,
            @Json(name = "gridImport")
            val gridImport: Float,
            @Json(name = "gridExport")
            val gridExport: Float,
            @Json(name = "homeUsage")
            val homeUsage: Float,
            @Json(name = "solarProductionBreakdown")
            val solarProductionBreakdown: SolarProductionReading?,
            @Json(name = "homeUsageBreakdown")
            val homeUsageBreakdown: HomeUsageReading?
        )
        // Splits solar production into load, battery and grid; nothing here checks that the parts
        // add up to solarProduction.
        @JsonClass(generateAdapter = true)
        data class SolarProductionReading(
            @Json(name = "toLoad")
            val toLoad: Float,
            @Json(name="toBattery")
            val toBattery: Float,
            @Json(name="toGrid")
            val toGrid: Float,
        )
        // Splits home usage by source; as with the solar breakdown, nothing checks that the parts
        // sum to homeUsage.
        @JsonClass(generateAdapter = true)
        data class HomeUsageReading(
            @Json(name = "fromBattery")
            val fromBattery: Float,
            @Json(name = "fromGrid")
            val fromGrid: Float,
            @Json(name = "fromSolar")
            val fromSolar: Float
        )
    }
    /**
     * Holds only type, so an Error response keeps no unit or readings.
     */
    @JsonClass(generateAdapter = true)
    data class Error (
            @Json(name = "type")
            override var type: String?): EnergySystem()
}
