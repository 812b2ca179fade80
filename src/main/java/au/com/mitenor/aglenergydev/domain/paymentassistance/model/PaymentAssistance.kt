/*
 * Domain model of the assistance choices: a payment extension and an instalment plan, each in
 * exactly one of three states, plus a hardship program link.
 */
package au.com.mitenor.aglenergydev.domain.paymentassistance.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.threeten.bp.LocalDate

data class PaymentAssistance(
    val paymentExtension: PaymentExtension,
    val instalmentPlan: InstalmentPlan,
    val hardshipProgram: WebUrl
) {
    /**
     * Active carries the new due date, and Available carries the maximum days with a link.
     * Unavailable's reason defaults to null, meaning no reason applies.
     */
    sealed class PaymentExtension {
        data class Active(val extendedDueDate: LocalDate) : PaymentExtension()
        data class Available(val maximumExtensionDays: Int, val link: WebUrl) : PaymentExtension()
        data class Unavailable(val reason: Reason? = null) : PaymentExtension()
    }

    sealed class InstalmentPlan {
        data class Active(val numberOfInstalments: Int, val amount: Double) : InstalmentPlan()
        data class Available(val link: WebUrl) : InstalmentPlan()
        data class Unavailable(val reason: Reason? = null) : InstalmentPlan()
    }

    /**
     * The mapper checks these in priority order: existing arrangement, then bill smoothing, then
     * no bill.
     */
    enum class Reason {
        EXISTING_ARRANGEMENT,
        NO_BILL,
        BILL_SMOOTHING
    }
}
