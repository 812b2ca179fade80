/*
 * Declares the sealed PastBillResponse type, whose Energy case holds a past bill's id, resource
 * type, amount, issue date and period dates, none of them nullable.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

sealed class PastBillResponse {

    @JsonClass(generateAdapter = true)
    data class Energy(
        val id: String,
        val resourceType: String,
        val amount: Double,
        val issueDate: LocalDate,
        val startDate: LocalDate,
        val endDate: LocalDate,
    ) : PastBillResponse()

}
