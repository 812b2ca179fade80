/*
 * Holds six formatted readings for the UI to show: home, solar, battery import and export, and
 * grid import and export.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.model

data class DisplayEnergyUsage(
    val homeReading: DisplayReading,
    val solarReading: DisplayReading,
    val batteryImportReading: DisplayReading,
    val batteryExportReading: DisplayReading,
    val gridImportReading: DisplayReading,
    val gridExportReading: DisplayReading,
)
