/*
 * Pairs the formatted text of one energy amount with its unit.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.model

import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage

data class DisplayReading(
    val value: String,
    val unitOfMeasurement: EnergySystemUsage.UnitOfMeasurement
)
