/*
 * Defines billing amounts as sealed energy and telecommunications variants, each marked for Moshi
 * adapter generation to convert it to and from JSON.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

sealed class AmountsResponseRefactored {
    @JsonClass(generateAdapter = true)
    data class Energy(
        val payableAmount: Double,
        val billSmoothingAmount: Double?,
        val amountBroughtForward: Double?
    ) : AmountsResponseRefactored()

    /**
     * Reading or writing this variant needs a LocalDate adapter registered on Moshi, which has
     * none built in.
     */
    @JsonClass(generateAdapter = true)
    data class Telecommunications(
        val balanceDue: Double,
        val overdueCharges: Double,
        val hasDirectDebit: Boolean,
        val extendedPaymentDueDate: LocalDate?,
        val payment: String
    ) : AmountsResponseRefactored()
}
