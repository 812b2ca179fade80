/*
 * Describes the two shapes of bill payload as subtypes of one sealed type, each with its own
 * fields, and lets Moshi generate a JSON adapter for each; reading the date fields needs a
 * threetenbp LocalDate adapter registered on the Moshi instance.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/** Base bill object for energy and telecommunications bills. */
sealed class BillResponse {

    /**
     * The nullable fields (includedGST, dueDate, printDocumentNumber, breakdownItems) may be null
     * or absent in the JSON. Any missing non-null field makes the generated adapter throw.
     */
    @JsonClass(generateAdapter = true)
    data class Energy(
        val id: String,
        val paymentStatus: String,
        val amount: Double,
        val includedGST: Double?,
        val startDate: LocalDate,
        val endDate: LocalDate,
        val dueDate: LocalDate?,
        val issueDate: LocalDate,
        val printDocumentNumber: String?,
        val breakdownItems: List<BillBreakdownItem>?
    ) : BillResponse()

    /**
     * Unlike Energy, every field here is non-null, dueDate included, so any missing field fails
     * parsing. Overdue and carried-forward state arrive as flags rather than being worked out from
     * the dates.
     */
    @JsonClass(generateAdapter = true)
    data class Telecommunications(
        val sourceSystem: String,
        val identifier: String,
        val paymentStatus: String,
        val amount: Double,
        val issueDate: LocalDate,
        val dueDate: LocalDate,
        val isOverdue: Boolean,
        val isCarriedForward: Boolean
    ) : BillResponse()
}
