/*
 * Turns energy figures into a DisplayEnergyUsage for the UI, with one DisplayReading for each of
 * the six flows. Both functions pass each amount through EnergyValueMapper.formatReadingForDisplay
 * to get the shown text, and keep the unit as an EnergySystemUsage.UnitOfMeasurement.
 * mapTotalUsage reads the amount and the unit from the same TotalValues entry. mapUsage takes its
 * amounts from an EnergyUsage and its units from a TotalValues, so it cannot run without the
 * totals. The object holds no state, so the calls need no order.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.model

import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.view.battery.EnergyValueMapper

/**
 * This is mapper to map the usage data to Display object to show the data in the UI
 */
object DisplayEnergyUsageMapper {
    /**
     * Each reading uses one TotalValues entry for both parts: homeUsage gives the homeReading text
     * from its amount and the homeReading unit.
     */
    fun mapTotalUsage(totalValues: EnergySystemUsage.TotalValues) = DisplayEnergyUsage(
        homeReading = DisplayReading(
            EnergyValueMapper.formatReadingForDisplay(totalValues.homeUsage.amount),
            totalValues.homeUsage.unitOfMeasurement
        ),
        solarReading = DisplayReading(
            EnergyValueMapper.formatReadingForDisplay(totalValues.solarProduction.amount),
            totalValues.solarProduction.unitOfMeasurement
        ),
        batteryImportReading = DisplayReading(
            EnergyValueMapper.formatReadingForDisplay(totalValues.batteryImport.amount),
            totalValues.batteryImport.unitOfMeasurement
        ),
        batteryExportReading = DisplayReading(
            EnergyValueMapper.formatReadingForDisplay(totalValues.batteryExport.amount),
            totalValues.batteryExport.unitOfMeasurement
        ),
        gridImportReading = DisplayReading(
            EnergyValueMapper.formatReadingForDisplay(totalValues.gridImport.amount),
            totalValues.gridImport.unitOfMeasurement
        ),
        gridExportReading = DisplayReading(
            EnergyValueMapper.formatReadingForDisplay(totalValues.gridExport.amount),
            totalValues.gridExport.unitOfMeasurement
        )
    )

    /**
     * Units come from totalValues, not from usage, so each reading pairs a value from usage with
     * the unit of the matching total. The totals passed in must therefore carry the units that
     * suit these values.
     */
    fun mapUsage(
        usage: EnergyUsage,
        totalValues: EnergySystemUsage.TotalValues,
    ): DisplayEnergyUsage {

        return DisplayEnergyUsage(
            homeReading = DisplayReading(
                EnergyValueMapper.formatReadingForDisplay(usage.homeUsage),
                totalValues.homeUsage.unitOfMeasurement
            ),
            solarReading = DisplayReading(
                EnergyValueMapper.formatReadingForDisplay(usage.solarProduction),
                totalValues.solarProduction.unitOfMeasurement
            ),
            batteryImportReading = DisplayReading(
                EnergyValueMapper.formatReadingForDisplay(usage.batteryImport),
                totalValues.batteryImport.unitOfMeasurement
            ),
            batteryExportReading = DisplayReading(
                EnergyValueMapper.formatReadingForDisplay(usage.batteryExport),
                totalValues.batteryExport.unitOfMeasurement
            ),
            gridImportReading = DisplayReading(
                EnergyValueMapper.formatReadingForDisplay(usage.gridImport),
                totalValues.gridImport.unitOfMeasurement
            ),
            gridExportReading = DisplayReading(
                EnergyValueMapper.formatReadingForDisplay(usage.gridExport),
                totalValues.gridExport.unitOfMeasurement
            )
        )
    }
}
