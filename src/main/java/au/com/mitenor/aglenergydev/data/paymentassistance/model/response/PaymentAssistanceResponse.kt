/*
 * Holds the payment assistance response: three sections, each carrying a PaymentAssistance.Status,
 * that Moshi decodes through the adapter classes named after each type.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentAssistanceResponse(
    val paymentExtension: PaymentExtension,
    val instalmentPlan: InstalmentPlan,
    val hardshipProgram: BasicLink
) {

    /**
     * Every field except status is nullable, and extendedDueDate stays as raw text rather than a
     * parsed date.
     */
    @JsonClass(generateAdapter = true)
    data class PaymentExtension(
        val status: PaymentAssistance.Status,
        val maximumExtensionDays: Int?,
        val extendedDueDate: String?,
        val link: Link?
    )

    @JsonClass(generateAdapter = true)
    data class InstalmentPlan(
        val status: PaymentAssistance.Status,
        val numberOfInstalments: Int?,
        val amount: Double?,
        val link: Link?
    )

    /**
     * Unlike the other two sections, both status and link are non-null here, so its adapter
     * rejects a missing or null link.
     */
    @JsonClass(generateAdapter = true)
    data class BasicLink(val status: PaymentAssistance.Status, val link: Link)
}
