package au.com.mitenor.aglenergydev.data.billing.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

/**
 * [ExtendedPayment] represents the original due date and the number of days the payment is
 * extended by.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ExtendedPayment(
    val originalDueDate: LocalDate,
    val extendedByDays: Int
): Parcelable
