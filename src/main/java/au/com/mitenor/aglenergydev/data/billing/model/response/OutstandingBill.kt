/*
 * Defines the sealed OutstandingBill type, whose Energy case holds a bill id, start and end dates
 * and an optional due date, and is Parcelable and readable from JSON.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

sealed class OutstandingBill : Parcelable {

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Energy(
        val id: String,
        val startDate: LocalDate,
        val endDate: LocalDate,
        val dueDate: LocalDate?
    ) : OutstandingBill()
}
