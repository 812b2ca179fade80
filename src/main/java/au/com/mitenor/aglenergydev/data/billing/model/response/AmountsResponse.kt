/*
 * Models billing amounts as two sealed variants, energy and telecommunications, with optional
 * values typed as nullable.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * Sealed, so a when over the variants can be exhaustive without an else branch.
 */
sealed class AmountsResponse {
    @JsonClass(generateAdapter = true)
    data class Energy(
        val payableAmount: Double,
        val billSmoothingAmount: Double?,
        val amountBroughtForward: Double?
    ) : AmountsResponse()

    @JsonClass(generateAdapter = true)
    data class Telecommunications(
        val balanceDue: Double,
        val overdueCharges: Double,
        val hasDirectDebit: Boolean,
        val extendedPaymentDueDate: LocalDate?,
        val paymentUrl: String
    ) : AmountsResponse()
}
