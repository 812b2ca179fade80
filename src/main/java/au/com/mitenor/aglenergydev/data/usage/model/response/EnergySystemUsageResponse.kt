/*
 * Moshi-decoded shape of an energy system usage response: a date window, totals for the period,
 * the success payload, and optional battery charge readings and virtual power plant event.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fails on any missing non-null property, so only the last two may be
 * absent or null.
 */
@JsonClass(generateAdapter = true)
data class EnergySystemUsageResponse(
    val info: Info,
    val total: EnergySystemTotals,
    val data: EnergySystem.Success,
    val stateOfChargeData: StateOfChargeData?,
    val virtualPowerPlantEvent: VirtualPowerPlantEvent?,
) {
    /**
     * Dates and the time zone stay as raw strings and are not parsed here.
     */
    @JsonClass(generateAdapter = true)
    data class Info(
        val timeZone: String,
        val endDate: String,
        val startDate: String,
    )

    @JsonClass(generateAdapter = true)
    data class EnergySystemTotals(
        val solarProduction: Float,
        val batteryExport: Float,
        val batteryImport: Float,
        val gridImport: Float,
        val gridExport: Float,
        val homeUsage: Float,
    )

    @JsonClass(generateAdapter = true)
    data class StateOfChargeData(
        val maxReadings: Int,
        val readings: List<BatteryStateOfChargeResponse.Reading>,
    )

    @JsonClass(generateAdapter = true)
    data class VirtualPowerPlantEvent(
        val startDateTime: String,
        val endDateTime: String,
        val findMore: VirtualPowerPlantResponse.FindMore,
    )
}
