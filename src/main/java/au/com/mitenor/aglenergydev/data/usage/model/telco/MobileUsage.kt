/*
 * Holds one mobile service's data usage over a LocalDate range, as used/limit pairs for base-plan,
 * total and optional additional usage, plus an optional DataBoostImpediment state.
 */
package au.com.mitenor.aglenergydev.data.usage.model.telco

import org.threeten.bp.LocalDate

data class MobileUsage(
    val serviceNumber: String,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val basePlanUsage: DataUsage,
    val totalDataUsage: DataUsage,
    val additionalDataUsage: DataUsage? = null,
    val additionalDataCost: Double?,
    val maximumExtraDataAllowance: Double,
    val dataBoostImpediment: DataBoostImpediment? = null
) {
    data class DataUsage(
        val used: Double,
        val limit: Double
    )

    /**
     * Closed set of three states, so a when over it can be exhaustive; only the not-reached case
     * carries an allowance and only the exceeded case a barred flag.
     */
    sealed class DataBoostImpediment {
        data class MaximumExtraAllowanceNotReached(val extraAllowance: Double) : DataBoostImpediment()

        object MaximumExtraAllowanceReached : DataBoostImpediment()

        data class MaximumExtraAllowanceExceeded(val isDataBarred: Boolean) : DataBoostImpediment()
    }
}
