/*
 * Turns a view-model usage record plus resources into the strings and flags of a summary model.
 * map fills every field and takes the summary line from getUsageSummaryText. That function can
 * also be called on its own with isAccessibility set, which picks another wording for the
 * remaining-data case.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile

import android.content.res.Resources

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage.DataBoostImpediment
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsageSummary

import org.threeten.bp.format.DateTimeFormatter

internal object MobileUsageSummaryMapper {
    /**
     * An empty product name falls back to a default string, and a null or empty number becomes an
     * empty string with the number hidden. The icon follows dataBarred alone, separately from the
     * impediment that picks the summary text.
     */
    fun map(
        productName: String,
        mobileNumber: String?,
        mobileUsage: MobileUsage,
        dataBarred: Boolean,
        resources: Resources,
        dateFormatter: DateTimeFormatter
    ): MobileUsageSummary = MobileUsageSummary(
        planName = productName.ifEmpty { resources.getString(R.string.mobile_usage_default_product_name) },
        usageSummary = getUsageSummaryText(mobileUsage,false,resources),
        usageDataPeriod = resources.getString(
            R.string.date_range,
            dateFormatter.format(mobileUsage.startDate),
            dateFormatter.format(mobileUsage.endDate)
        ),
        serviceType = resources.getString(R.string.mobile_usage_service_type),
        mobileNumber = mobileNumber.orEmpty(),
        isMobileNumberVisible = !mobileNumber.isNullOrEmpty(),
        usageSummaryIcon = if (dataBarred) R.drawable.ic_mobile_data_outside_allowance else R.drawable.ic_mobile_data_inside_allowance
    )

    fun getUsageSummaryText(
        mobileUsage: MobileUsage,
        isAccessibility: Boolean = false,
        resources: Resources
    ): String {
        // When the maximum extra allowance is exceeded, the text gives only the days left, with no
        // data figure, and isAccessibility has no effect.
        return if (mobileUsage.dataBoostImpediment is DataBoostImpediment.MaximumExtraAllowanceExceeded) {
            resources.getString(
                R.string.mobile_usage_summary_maximum_data_boost_allowance_reached,
                resources.getQuantityString(
                    R.plurals.mobile_usage_days_remaining,
                    mobileUsage.remainingDays,
                    mobileUsage.remainingDays
                )
            )
        } else {
            val resId =
                if (isAccessibility)
                    R.string.mobile_usage_accessibility_data_remaining
                else
                    R.string.mobile_usage_summary_data_remaining
            // remainingDays is passed twice, once to pick the plural form and once as the printed
            // count, so in English 1 gives the singular form and 3 the plural.
            resources.getString(
                resId,
                mobileUsage.remainingData,
                resources.getQuantityString(
                    R.plurals.mobile_usage_days_remaining,
                    mobileUsage.remainingDays,
                    mobileUsage.remainingDays
                )
            )
        }
    }
}
