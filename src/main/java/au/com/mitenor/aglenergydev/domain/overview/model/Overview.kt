/*
 * Groups overview accounts into energy and telco lists, both using the data layer's account type.
 */
package au.com.mitenor.aglenergydev.domain.overview.model

import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount

data class Overview(
    val energyAccounts: List<OverviewAccount>,
    val telcoAccounts: List<OverviewAccount>
)
