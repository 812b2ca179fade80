/*
 * Turns raw payment status strings into PaymentStatus enums by exact lowercase match. Any other
 * string throws UnsupportedOperationException.
 */
package au.com.mitenor.aglenergydev.data.billing.model

object PaymentStatusMapper {

    fun mapEnergy(paymentStatus: String): PaymentStatus.Energy =
        when (paymentStatus) {
            "outstanding" -> PaymentStatus.Energy.OUTSTANDING
            "paid" -> PaymentStatus.Energy.PAID
            else -> throw UnsupportedOperationException("Unsupported payment status")
        }

    /**
     * Branch order matters: "paid" wins even when isOverdue is true. Otherwise isOverdue wins, so
     * ("outstanding", true) gives OVERDUE, and so does any unknown string with isOverdue true,
     * which then does not throw.
     */
    fun mapTelco(paymentStatus: String, isOverdue: Boolean): PaymentStatus.Telecommunications =
        when {
            paymentStatus == "paid" -> PaymentStatus.Telecommunications.PAID
            isOverdue -> PaymentStatus.Telecommunications.OVERDUE
            paymentStatus == "outstanding" -> PaymentStatus.Telecommunications.OUTSTANDING
            else -> throw UnsupportedOperationException("Unsupported payment status")
        }

}
