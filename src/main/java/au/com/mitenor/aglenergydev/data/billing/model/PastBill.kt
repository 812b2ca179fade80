/*
 * Domain model for a past bill, made Parcelable so it can be passed through Android parcels. The
 * sealed hierarchy has one subtype, Energy.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

sealed class PastBill : Parcelable {

    @Parcelize
    data class Energy(
        val id: String,
        val amount: Double,
        val resourceType: ResourceType,
        val issueDate: LocalDate,
        val startDate: LocalDate,
        val endDate: LocalDate,
    ) : PastBill()
}
