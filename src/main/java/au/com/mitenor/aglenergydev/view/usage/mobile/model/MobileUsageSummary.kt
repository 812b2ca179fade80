/*
 * Holds ready-to-show text for a mobile usage summary, plus a drawable resource id for its icon.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile.model

import androidx.annotation.DrawableRes

data class MobileUsageSummary(
    val serviceType: String,
    val mobileNumber: String,
    val isMobileNumberVisible: Boolean,
    val planName: String,
    val usageSummary: String,
    val usageDataPeriod: String,
    @DrawableRes val usageSummaryIcon: Int
)
