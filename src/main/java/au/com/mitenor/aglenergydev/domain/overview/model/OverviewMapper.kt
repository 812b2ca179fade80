/*
 * Splits a data overview's accounts into energy and telco lists by subtype, keeping each kind's
 * error variant in the same list as that kind.
 */
package au.com.mitenor.aglenergydev.domain.overview.model

import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount

object OverviewMapper {

    fun map(overview: au.com.mitenor.aglenergydev.data.overview.model.Overview): Overview {
        return Overview(
            energyAccounts = overview.accounts.filter { it is OverviewAccount.EnergyAccount || it is OverviewAccount.EnergyAccountError },
            telcoAccounts = overview.accounts.filter { it is OverviewAccount.TelcoAccount || it is OverviewAccount.TelcoAccountError }
        )
    }
}
