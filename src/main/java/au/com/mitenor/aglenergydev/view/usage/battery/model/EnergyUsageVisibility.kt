package au.com.mitenor.aglenergydev.view.usage.battery.model

/**
 * Each box needs to show/hide in annother. This class is a way to communicate that back to the view layer
 */
data class EnergyUsageVisibility(
    var displayHomeUsage: Boolean = true,
    var displayGridValues: Boolean = true,
    var displaySolarProduction: Boolean = true,
    var displayBatteryValues: Boolean = true
)
