/*
 * Models the JSON body of a billing-details response as a sealed type with two variants, energy
 * and telecommunications. The energy variant nests property, then contract, which holds amounts,
 * dates, plans and the bill. The telecommunications variant carries an optional account and an
 * optional error.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.ExtendedPayment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * Because the class is sealed, a `when` over it needs only the Energy and Telecommunications
 * branches, the only subclasses declared here.
 */
sealed class BillingDetailsResponse {

    /**
     * Moshi's generated adapter fails parsing when a non-null field such as property is missing
     * from the JSON.
     */
    @JsonClass(generateAdapter = true)
    data class Energy(
        val property: Property,
        val paymentExtension: Link
    ) : BillingDetailsResponse() {

        @JsonClass(generateAdapter = true)
        data class Property(
            val address: String?,
            val contractAccountNumber: String,
            val contract: Contract
        ) {

            /**
             * Only the nullable fields, such as the dates, traits, instalmentPlan and
             * extendedPayment, may be null or absent; every other field must be present.
             */
            @JsonClass(generateAdapter = true)
            data class Contract(
                val contractNumber: String,
                val resourceType: String,
                val amounts: AmountsResponse.Energy,
                val hasPendingPayment: Boolean,
                val isOverdue: Boolean,
                val nextBillDate: LocalDate?,
                val nextPaymentDate: LocalDate?,
                val traits: List<String>?,
                val instalmentPlan: InstalmentPlan.Detailed?,
                val extendedPayment: ExtendedPayment?,
                val bill: BillResponse.Energy
            )
        }
    }

    /**
     * Both fields are nullable, so callers have to check for null before using either one.
     */
    @JsonClass(generateAdapter = true)
    data class Telecommunications(
        val account: Account?,
        val error: ErrorResponse?
    ) : BillingDetailsResponse() {

        @JsonClass(generateAdapter = true)
        data class Account(
            val accountNumber: String,
            val nextBillIssueDate: LocalDate?,
            val paymentDetails: AmountsResponse.Telecommunications,
            val services: List<TelcoServiceResponse>,
            val bill: BillResponse.Telecommunications
        )
    }
}
