/*
 * Models a bill as a sealed, parcelable type with two variants: an energy bill whose fields are
 * all nullable and default to null, and a telecommunications bill whose fields are mostly
 * required. Each variant holds its own PaymentStatus subtype, so one kind of bill cannot take the
 * other's status type.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

/**
 * Sealed, so a `when` over Bill can cover both variants without an else branch.
 */
sealed class Bill : Parcelable {
    /**
     * Every field defaults to null, so Energy() builds an empty bill and readers must null-check
     * each value.
     */
    @Parcelize
    data class Energy(
        val id: String? = null,
        val amount: Double? = null,
        val amountBroughtForward: Double? = null,
        val amountPayable: Double? = null,
        val includedGST: Double? = null,
        val paymentStatus: PaymentStatus.Energy? = null,
        val startDate: LocalDate? = null,
        val endDate: LocalDate? = null,
        val dueDate: LocalDate? = null,
        val issueDate: LocalDate? = null,
        val documentId: String? = null,
        val breakdown: List<BillBreakdownItem>? = null,
    ) : Bill()

    /**
     * Only isCarriedForward has a default, false; every other field must be given and is non-null.
     */
    @Parcelize
    data class Telecommunications(
        val sourceSystem: String,
        val id: String,
        val amount: Double,
        val issueDate: LocalDate,
        val dueDate: LocalDate,
        val isCarriedForward: Boolean = false,
        val paymentStatus: PaymentStatus.Telecommunications,
    ) : Bill()
}
