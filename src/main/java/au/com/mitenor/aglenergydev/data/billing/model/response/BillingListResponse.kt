/*
 * Describes the JSON body of a billing list reply, which Moshi parses through an adapter generated
 * for each nested class. Energy data nests properties, then contracts, then bills, while
 * telecommunications data lists accounts directly. Both sections, and each section's list, may be
 * null, and each section carries its own nullable error.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.common.ErrorMessage
import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class BillingListResponse(
    val energy: Energy?,
    val telco: Telecommunications?
) {

    @JsonClass(generateAdapter = true)
    data class Energy(
        val properties: List<Property>?,
        val billSmoothing: Link?,
        val paymentExtension: Link?,
        val error: ErrorMessage?
    ) {

        /**
         * contractAccountNumber and contracts are non-null, so the generated adapter fails the
         * parse if either is absent or null, while a missing address just becomes null.
         */
        @JsonClass(generateAdapter = true)
        data class Property(
            val address: String?,
            val contractAccountNumber: String,
            val contracts: List<Contract>
        ) {

            /**
             * Only the impediment, dates, traits, instalment plan and bills may be absent; every
             * other field must appear in each contract.
             */
            @JsonClass(generateAdapter = true)
            data class Contract(
                val contractNumber: String,
                val contractImpediment: ContractImpediment.Energy?,
                val resourceType: String,
                val amounts: AmountsResponse.Energy,
                val hasPendingPayment: Boolean,
                val isOverdue: Boolean,
                val nextBillDate: LocalDate?,
                val nextPaymentDate: LocalDate?,
                val traits: List<String>?,
                val instalmentPlan: InstalmentPlan.Summary?,
                val bills: List<BillResponse.Energy>?
            )
        }
    }

    @JsonClass(generateAdapter = true)
    data class Telecommunications(
        val accounts: List<Account>?,
        val error: ErrorMessage?
    ) {

        /**
         * Unlike the energy bills, services and bills here are non-null, so an account lacking
         * either fails to parse.
         */
        @JsonClass(generateAdapter = true)
        data class Account(
            val accountNumber: String,
            val nextBillIssueDate: LocalDate?,
            val paymentDetails: AmountsResponse.Telecommunications,
            val services: List<TelcoServiceResponse>,
            val bills: List<BillResponse.Telecommunications>
        )
    }
}
