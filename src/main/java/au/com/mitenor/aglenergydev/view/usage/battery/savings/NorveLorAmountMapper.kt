/*
 * Formats savings amounts for display using one shared DecimalFormat that each call reconfigures
 * before formatting. Amounts up to 10 keep two decimals. Larger amounts are rounded half-up to
 * whole numbers, with no grouping separators.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.savings

import java.math.RoundingMode
import java.text.DecimalFormat

object NorveLorAmountMapper {
    private const val MAX_VALUE_TO_DISPLAY_WITH_CENTS = 10F

    private val formatter = DecimalFormat().apply {
        isGroupingUsed = false
        roundingMode = RoundingMode.HALF_UP
    }

    fun formatSavingsAmount(value: Float): String {
        // The limit is inclusive, so 9.5 gives "9.50", 10 gives "10.00" and 12.5 rounds to "13".
        if (value <= MAX_VALUE_TO_DISPLAY_WITH_CENTS) {
            formatter.maximumFractionDigits = 2
            formatter.minimumFractionDigits = 2
        } else {
            formatter.maximumFractionDigits = 0
        }
        // Going through the string form avoids float-to-double widening artifacts
        return formatter.format(value.toString().toDouble())
    }

    fun formatSavingsAmount(values: List<Float>): List<String> {
        // One precision applies to the whole list, chosen by its largest value, and an empty list
        // takes the cents path.
        if ((values.maxOrNull() ?: 0f) <= MAX_VALUE_TO_DISPLAY_WITH_CENTS) {
            formatter.maximumFractionDigits = 2
            formatter.minimumFractionDigits = 2
        } else {
            formatter.maximumFractionDigits = 0
        }

        return values.map { formatter.format(it.toString().toDouble()) }
    }
}
