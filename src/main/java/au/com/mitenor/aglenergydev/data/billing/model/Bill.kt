/*
 * Models a bill as a sealed hierarchy with one data class for each billing kind, so a `when` over
 * the subclass must cover every kind. Each subclass also carries a BillType tag, which defaults to
 * the matching constant.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import org.threeten.bp.LocalDate

sealed class Bill {

    enum class BillType {
        ENERGY,
        TELECOMMUNICATIONS
    }

    /**
     * Only the id, amount, payment status and period dates are required. GST, due and issue dates,
     * document id and breakdown can stay null.
     */
    data class Energy(
        val id: String,
        val type: BillType = BillType.ENERGY,
        val amount: Double,
        val includedGST: Double? = null,
        val paymentStatus: PaymentStatus.Energy,
        val startDate: LocalDate,
        val endDate: LocalDate,
        val dueDate: LocalDate? = null,
        val issueDate: LocalDate? = null,
        val documentId: String? = null,
        val breakdown: List<BillBreakdownItem>? = null
    ) : Bill()

    /**
     * Unlike Energy, issue and due dates are required here. There is no billing period, GST or
     * breakdown.
     */
    data class Telecommunications(
        val sourceSystem: String,
        val id: String,
        val type: BillType = BillType.TELECOMMUNICATIONS,
        val issueDate: LocalDate,
        val dueDate: LocalDate,
        val amount: Double,
        val paymentStatus: PaymentStatus.Telecommunications,
        val isCarriedForward: Boolean
    ) : Bill()
}
