/*
 * Closed set of engagement attribute kinds: a marketing source with a required affiliate, or
 * visitor details whose fields are all optional. Both kinds are Parcelable.
 */
package au.com.mitenor.aglenergydev.data.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class EngagementAttributes : Parcelable {
    @Parcelize
    data class MarketingSource(val affiliate: String, val campaignId: String? = null) :
        EngagementAttributes()

    @Parcelize
    data class VisitorInfo(
        val userName: String? = null,
        val socialId: String? = null,
        val imei: String? = null,
        val companyBranch: String? = null,
        val companySize: Int? = null,
        val storeNumber: String? = null
    ) :
        EngagementAttributes()
}
