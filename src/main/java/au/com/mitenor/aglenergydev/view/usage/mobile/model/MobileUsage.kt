/*
 * Holds one mobile service's usage for a billing period as flat view values, keeping optional
 * extra data apart from base-plan figures.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile.model

import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage.DataBoostImpediment
import org.threeten.bp.LocalDate

data class MobileUsage(
    val serviceNumber: String,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val totalDataLimit: Double,
    val totalDataUsed: Double,
    val baseDataLimit: Double,
    val baseDataUsed: Double,
    val additionalData: AdditionalData?,
    val remainingData: Double,
    val remainingDays: Int,
    val maximumExtraDataAllowance: Double,
    val dataBoostImpediment: DataBoostImpediment?
) {
    /**
     * Only built when the source reports additional data usage; its cost can still be null.
     */
    data class AdditionalData(
        val limit: Double,
        val used: Double,
        val cost: Double?
    )
}
