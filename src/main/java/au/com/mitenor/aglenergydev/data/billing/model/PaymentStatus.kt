/*
 * Payment states per bill type. Only telecommunications bills can be OVERDUE.
 */
package au.com.mitenor.aglenergydev.data.billing.model

object PaymentStatus {

    enum class Energy {
        OUTSTANDING,
        PAID
    }

    enum class Telecommunications {
        OVERDUE,
        PAID,
        OUTSTANDING;
    }
}
