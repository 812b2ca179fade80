/*
 * Domain model for payment assistance options: a payment extension and an instalment plan, each
 * with a status and optional details and link, plus a hardship program whose link is never null.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.Json
import org.threeten.bp.LocalDate

data class PaymentAssistance(
    val paymentExtension: PaymentExtension,
    val instalmentPlan: InstalmentPlan,
    val hardshipProgram: Hardship
) {

    enum class Status {
        @Json(name = "available")
        AVAILABLE,
        @Json(name = "active")
        ACTIVE,
        @Json(name = "unavailable")
        UNAVAILABLE
    }

    data class PaymentExtension(
        val status: Status,
        val maximumExtensionDays: Int?,
        val extendedDueDate: LocalDate?,
        val link: WebUrl?
    )

    data class InstalmentPlan(
        val status: Status,
        val numberOfInstalments: Int?,
        val amount: Double?,
        val link: WebUrl?
    )

    data class Hardship(
        val link: WebUrl
    )
}
