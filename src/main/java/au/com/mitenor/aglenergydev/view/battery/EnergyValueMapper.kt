/*
 * Formats a reading with up to two decimals below 9.995, one decimal below 99.95, and none above
 * that, rounding half up without grouping; each cut-off is where rounding would add an integer
 * digit.
 */
package au.com.mitenor.aglenergydev.view.battery

import java.math.RoundingMode
import java.text.DecimalFormat

object EnergyValueMapper {
    private const val MAX_NUMBER_FOR_ONE_DECIMAL_PLACE = 99.95f
    private const val MAX_NUMBER_FOR_TWO_DECIMAL_PLACES = 9.995f
    private val formatter = DecimalFormat().apply {
        isGroupingUsed = false
        roundingMode = RoundingMode.HALF_UP
    }

    fun formatReadingForDisplay(reading: Float): String {
        if (reading < MAX_NUMBER_FOR_TWO_DECIMAL_PLACES) {
            formatter.maximumIntegerDigits = 1
            formatter.maximumFractionDigits = 2
        } else if (reading < MAX_NUMBER_FOR_ONE_DECIMAL_PLACE) {
            formatter.maximumIntegerDigits = 2
            formatter.maximumFractionDigits = 1
        } else {
            formatter.maximumIntegerDigits = 5
            formatter.maximumFractionDigits = 0
        }
        // Converting through the string keeps the Float's shortest decimal form, so 1.005f rounds
        // to "1.01" rather than the "1" its slightly lower binary value would give.
        return formatter.format(reading.toString().toDouble())
    }
}
