/*
 * Holds one contract's billing state as a Parcelable value so it can travel in an Android Bundle;
 * the energy action mapper reads only the smoothing flag, resource type and balance.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

@Parcelize
data class BillActionContract(
    val hasBillSmoothing: Boolean,
    val billSmoothingUrl: WebUrl?,
    val resourceType: ResourceType,
    val accountNumber: String,
    val contractNumber: String,
    val hasBill: Boolean,
    val balance: Double,
    val payableAmount: Double,
    val nextPaymentDate: LocalDate?,
) : Parcelable
