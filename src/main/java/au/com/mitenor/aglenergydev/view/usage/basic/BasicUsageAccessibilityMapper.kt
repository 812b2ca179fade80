/*
 * Turns a basic current-period summary into one accessibility announcement string. map first asks
 * isNoDataState whether the projection carries usable figures. It then fills one of two string
 * resources with start and end dates written as day and full month name, plus projection, usage
 * and read figures when data exists.
 */
package au.com.mitenor.aglenergydev.view.usage.basic

import android.content.res.Resources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

object BasicUsageAccessibilityMapper {

    private val dateFormatter = DateTimeFormatter.ofPattern("d MMMM")

    /**
     * Returns false as soon as amount, or failing that quantity, is non-blank and free of "--".
     * Only when both fail, or projection is null, is it a no-data state: amount "--" with quantity
     * "120 kWh" still counts as data.
     */
    private fun isNoDataState(projection: PeriodSummary.Item?): Boolean {
        return if (projection?.amount?.contains(NO_DATA_STATE) != true && !projection?.amount.isNullOrBlank()) {
            false
        } else if (!projection?.quantity.isNullOrBlank() && projection?.quantity?.contains(NO_DATA_STATE) == false) {
            false
        } else {
            true
        }
    }

    fun map(currentPeriod: PeriodSummary.Basic, resources: Resources): String {
        return if (isNoDataState(currentPeriod.projection)) {
            resources.getString(
                R.string.usage_basic_current_period_no_data_accessibility,
                currentPeriod.start.date?.let { dateFormatter.format(it) } ?: "",
                currentPeriod.end.date?.let { dateFormatter.format(it) } ?: ""
            )
        } else {
            // The subtitle is left out once a meter read has been added today
            val subtitle = if (currentPeriod.usage.title.toUpperCase(Locale.ENGLISH).contains(SSMR_ADDED_TODAY)) "" else
                currentPeriod.usage.subtitle ?: ""
            // A missing projection amount is spoken as "0", and an empty subtitle leaves a leading
            // space before the title.
            resources.getString(
                R.string.usage_basic_current_period_accessibility,
                currentPeriod.start.date?.let { dateFormatter.format(it) } ?: "",
                currentPeriod.end.date?.let { dateFormatter.format(it) } ?: "",
                currentPeriod.projection?.amount ?: "0",
                "$subtitle ${currentPeriod.usage.title}",
                currentPeriod.read?.date ?: "",
                currentPeriod.usage.amount,
                currentPeriod.usage.quantity
            )
        }
    }

    private const val SSMR_ADDED_TODAY = "UPDATED"
    private const val NO_DATA_STATE = "--"
}
