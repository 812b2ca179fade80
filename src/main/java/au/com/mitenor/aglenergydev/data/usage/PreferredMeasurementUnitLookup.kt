/*
 * Holds a string and resolves it to a PreferredMeasurementUnit through
 * PreferredMeasurementUnit.valueOf when invoked.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit

internal class PreferredMeasurementUnitLookup(
    private val value: String
) : () -> PreferredMeasurementUnit? {
    override fun invoke(): PreferredMeasurementUnit? {
        // Nothing is cached, so every invoke resolves the string again.
        return PreferredMeasurementUnit.valueOf(value)
    }
}
