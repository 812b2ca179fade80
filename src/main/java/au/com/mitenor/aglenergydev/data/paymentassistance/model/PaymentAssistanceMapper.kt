/*
 * Converts a PaymentAssistanceResponse into the PaymentAssistance model, copying statuses and
 * numeric fields unchanged, parsing the extended due date and turning each link into a WebUrl
 * through extractWebUrl.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance.model

import au.com.mitenor.aglenergydev.data.paymentassistance.model.response.PaymentAssistanceResponse
import org.threeten.bp.LocalDate

object PaymentAssistanceMapper {

    /**
     * A missing date or extension or instalment link stays null; a present date must be ISO
     * yyyy-MM-dd text, or LocalDate.parse throws, and the hardship link is extracted without a
     * null check.
     */
    fun map(response: PaymentAssistanceResponse): PaymentAssistance {
        return PaymentAssistance(
            paymentExtension = PaymentAssistance.PaymentExtension(
                status = response.paymentExtension.status,
                maximumExtensionDays = response.paymentExtension.maximumExtensionDays,
                extendedDueDate = response.paymentExtension.extendedDueDate?.let(LocalDate::parse),
                link = response.paymentExtension.link?.extractWebUrl()
            ),
            instalmentPlan = PaymentAssistance.InstalmentPlan(
                status = response.instalmentPlan.status,
                numberOfInstalments = response.instalmentPlan.numberOfInstalments,
                amount = response.instalmentPlan.amount,
                link = response.instalmentPlan.link?.extractWebUrl()
            ),
            hardshipProgram = PaymentAssistance.Hardship(
                link = response.hardshipProgram.link.extractWebUrl()
            )
        )
    }
}
