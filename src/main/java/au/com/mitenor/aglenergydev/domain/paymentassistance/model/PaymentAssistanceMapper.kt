/*
 * Converts the data-layer assistance record into the domain model. Each option's status chooses
 * its domain state, and only the fields that state needs are read. Unavailable options get a
 * reason worked out from whether either option is active and from the caller's bill flags, and
 * both options use the same reason logic.
 */
package au.com.mitenor.aglenergydev.domain.paymentassistance.model

import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance.Status.ACTIVE
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance.Status.AVAILABLE
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance.Status.UNAVAILABLE
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance as PaymentAssistanceDto

object PaymentAssistanceMapper {
    fun map(paymentAssistance: PaymentAssistanceDto, hasBill: Boolean, hasBillSmoothing: Boolean) =
        run {
            // Worked out once, before either option is converted. For example, an active extension
            // makes an unavailable plan report EXISTING_ARRANGEMENT.
            val hasActiveOption =
                paymentAssistance.paymentExtension.status == ACTIVE
                        || paymentAssistance.instalmentPlan.status == ACTIVE
            val paymentExtension = paymentAssistance.paymentExtension
            val extension: PaymentAssistance.PaymentExtension = when (paymentExtension.status) {
                // The !! assumes ACTIVE means the matching field is present; if it is null, the
                // mapping throws NullPointerException.
                ACTIVE -> PaymentAssistance.PaymentExtension.Active(paymentExtension.extendedDueDate!!)
                AVAILABLE -> PaymentAssistance.PaymentExtension.Available(
                    paymentExtension.maximumExtensionDays!!,
                    paymentExtension.link!!
                )
                UNAVAILABLE -> PaymentAssistance.PaymentExtension.Unavailable(
                    map(hasActiveOption, hasBill, hasBillSmoothing)
                )
            }
            val instalmentPlan = paymentAssistance.instalmentPlan
            val plan: PaymentAssistance.InstalmentPlan = when (instalmentPlan.status) {
                ACTIVE -> PaymentAssistance.InstalmentPlan.Active(
                    instalmentPlan.numberOfInstalments!!,
                    instalmentPlan.amount!!
                )
                AVAILABLE -> PaymentAssistance.InstalmentPlan.Available(instalmentPlan.link!!)
                UNAVAILABLE -> PaymentAssistance.InstalmentPlan.Unavailable(
                    map(hasActiveOption, hasBill, hasBillSmoothing)
                )
            }
            // Only the hardship program's link is kept, whatever the option statuses.
            PaymentAssistance(extension, plan, paymentAssistance.hardshipProgram.link)
        }

    // Reason shown for an unavailable option; null when none applies
    private fun map(hasActiveOption: Boolean, hasBill: Boolean, hasBillSmoothing: Boolean) =
        when {
            // The order sets priority. An active option wins even when hasBillSmoothing is true or
            // hasBill is false.
            hasActiveOption -> PaymentAssistance.Reason.EXISTING_ARRANGEMENT
            hasBillSmoothing -> PaymentAssistance.Reason.BILL_SMOOTHING
            // For example, with no active option and no smoothing, hasBill false gives NO_BILL.
            !hasBill -> PaymentAssistance.Reason.NO_BILL
            else -> null
        }
}
