/*
 * Builds spoken accessibility descriptions for the granular energy usage graph, and maps battery
 * usage states to display strings. Each reading becomes one sentence: its value is formatted into
 * a template string together with a unit label. That label is looked up in one of two unit-keyed
 * maps, picked by whether the measurement is per hour. The StringBuilder extension appends these
 * sentences in a fixed order, and which ones appear depends on which breakdown is open or, with
 * neither open, on the per-series visibility flags. No state is kept between calls except the two
 * maps, which are mutable HashMaps.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.model

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails

/**
 * Stateless holder, so both functions can be called from any view without creating an instance;
 * the extension function is only reachable with this object in scope or imported.
 */
object GranularEnergyUsageTextMapper {
    /**
     * Unit labels for per-hour totals, keyed by unit and holding string resource ids; only
     * KILOWATT and MEGAWATT have entries.
     */
    val perHourEnergyTotalAccessibilityText = hashMapOf(
        EnergySystemUsage.UnitOfMeasurement.KILOWATT to R.string.accessibility_usage_graph_kwh,
        EnergySystemUsage.UnitOfMeasurement.MEGAWATT to R.string.accessibility_usage_graph_mwh,
    )

    /**
     * Unit labels used when isPerHourMeasurement is false, with the same two keys as the per-hour
     * map so either map can serve the same lookups.
     */
    val singleReadingEnergyTotalAccessibilityText = hashMapOf(
        EnergySystemUsage.UnitOfMeasurement.KILOWATT to R.string.accessibility_usage_graph_kw,
        EnergySystemUsage.UnitOfMeasurement.MEGAWATT to R.string.accessibility_usage_graph_mw,
    )

    /**
     * Appends to the caller's builder instead of returning a string, so the caller controls any
     * text before or after. No separators are added between sentences beyond what the templates
     * contain, and the four visibility flags are read only when neither breakdown is open.
     */
    fun StringBuilder.appendEnergyUsageReadingAccessibilityText(
        resources: Resources,
        displayUsage: DisplayEnergyUsage,
        homeVisible: Boolean,
        solarVisible: Boolean,
        batteryVisible: Boolean,
        gridVisible: Boolean,
        isPerHourMeasurement: Boolean,
        isHomeBreakdownVisible: Boolean,
        isSolarBreakdownVisible: Boolean
    ) {
        // For example, a per-hour graph with a reading in KILOWATT resolves to
        // accessibility_usage_graph_kwh, while the same reading on a single-reading graph resolves
        // to accessibility_usage_graph_kw.
        val accessibilityTextMap = if (isPerHourMeasurement) {
            perHourEnergyTotalAccessibilityText
        } else {
            singleReadingEnergyTotalAccessibilityText
        }

        // When both breakdowns are visible nothing is appended
        when {
            // Home breakdown open: the home total is read first, then the solar, battery and grid
            // sentences, using the home-breakdown templates. The visibility flags are ignored
            // here, so all four sentences are always appended.
            isHomeBreakdownVisible && !isSolarBreakdownVisible -> {
                // Each unit lookup uses !!, so a reading whose unit has no entry in the chosen map
                // throws NullPointerException and leaves the builder partly filled.
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_home_scrubbing,
                        displayUsage.homeReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.homeReading.unitOfMeasurement]!!
                        )
                    )
                )
                // Solar, battery and grid are phrased as contributions to home use through their
                // own breakdown templates, distinct from the plain per-series templates used
                // further down.
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_home_breakdown_solar_scrubbing,
                        displayUsage.solarReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.solarReading.unitOfMeasurement]!!
                        )
                    )
                )
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_home_breakdown_battery_scrubbing,
                        displayUsage.batteryImportReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.batteryImportReading.unitOfMeasurement]!!
                        )
                    )
                )
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_home_breakdown_grid_scrubbing,
                        displayUsage.gridImportReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.gridExportReading.unitOfMeasurement]!!
                        )
                    )
                )
            }
            // Solar breakdown open: the solar total is read first, followed by home, battery and
            // grid sentences, again regardless of the visibility flags.
            !isHomeBreakdownVisible && isSolarBreakdownVisible -> {
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_solar_scrubbing,
                        displayUsage.solarReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.solarReading.unitOfMeasurement]!!
                        )
                    )
                )
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_home_scrubbing,
                        displayUsage.homeReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.homeReading.unitOfMeasurement]!!
                        )
                    )
                )
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_battery_import_scrubbing,
                        displayUsage.batteryExportReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.batteryExportReading.unitOfMeasurement]!!
                        )
                    )
                )
                append(
                    resources.getString(
                        R.string.accessibility_granular_usage_grid_export_scrubbing,
                        displayUsage.gridExportReading.value,
                        resources.getString(
                            accessibilityTextMap[displayUsage.gridExportReading.unitOfMeasurement]!!
                        )
                    )
                )
            }
            // Neither breakdown open: each flag gates only its own series, so with all four false
            // this branch appends nothing.
            !isHomeBreakdownVisible && !isSolarBreakdownVisible -> {
                // Home is read before solar, battery and grid, keeping the same order listeners
                // hear on every scrub position.
                if (homeVisible) {
                    append(
                        resources.getString(
                            R.string.accessibility_granular_usage_home_scrubbing,
                            displayUsage.homeReading.value,
                            resources.getString(
                                accessibilityTextMap[displayUsage.homeReading.unitOfMeasurement]!!
                            )
                        )
                    )
                }

                if (solarVisible) {
                    append(
                        resources.getString(
                            R.string.accessibility_granular_usage_solar_scrubbing,
                            displayUsage.solarReading.value,
                            resources.getString(
                                accessibilityTextMap[displayUsage.solarReading.unitOfMeasurement]!!
                            )
                        )
                    )
                }

                // A visible battery contributes two sentences, import then export, each with its
                // own unit lookup since the two readings may carry different units.
                if (batteryVisible) {
                    append(
                        resources.getString(
                            R.string.accessibility_granular_usage_battery_import_scrubbing,
                            displayUsage.batteryImportReading.value,
                            resources.getString(
                                accessibilityTextMap[displayUsage.batteryImportReading.unitOfMeasurement]!!
                            )
                        )
                    )

                    append(
                        resources.getString(
                            R.string.accessibility_granular_usage_battery_export_scrubbing,
                            displayUsage.batteryExportReading.value,
                            resources.getString(
                                accessibilityTextMap[displayUsage.batteryExportReading.unitOfMeasurement]!!
                            )
                        )
                    )
                }

                // A visible grid also contributes two sentences, but with export read before
                // import, the opposite of the battery order.
                if (gridVisible) {
                    append(
                        resources.getString(
                            R.string.accessibility_granular_usage_grid_export_scrubbing,
                            displayUsage.gridExportReading.value,
                            resources.getString(
                                accessibilityTextMap[displayUsage.gridExportReading.unitOfMeasurement]!!
                            )
                        )
                    )

                    append(
                        resources.getString(
                            R.string.accessibility_granular_usage_grid_import_scrubbing,
                            displayUsage.gridImportReading.value,
                            resources.getString(
                                accessibilityTextMap[displayUsage.gridImportReading.unitOfMeasurement]!!
                            )
                        )
                    )
                }
            }
        }
    }
    /**
     * Resolves a battery usage state to its localized label through the given Resources.
     */
    fun getStateOfChargeText(
        resources: Resources,
        batteryState: StateOfChargeDetails.UsageState,
    ): String {
        // The when is an expression over an enum with no else branch, so it must cover every
        // UsageState value; a new value fails compilation until it is mapped here.
        return resources.getString(
            when (batteryState) {
                StateOfChargeDetails.UsageState.IN_USE -> R.string.battery_state_of_charge_details_battery_in_use
                StateOfChargeDetails.UsageState.CHARGING -> R.string.battery_state_of_charge_details_battery_charging
                StateOfChargeDetails.UsageState.FULLY_CHARGED -> R.string.battery_state_of_charge_details_battery_fully_charged
                StateOfChargeDetails.UsageState.NOT_IN_USE -> R.string.battery_state_of_charge_details_battery_not_in_use
                StateOfChargeDetails.UsageState.UNAVAILABLE -> R.string.battery_state_of_charge_details_battery_status_unavailable
            }
        )
    }
}
