/*
 * Holds one labelled amount from a bill's cost breakdown. Moshi reads it from JSON through a
 * generated adapter, and it can pass between Android components as a Parcelable.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.view.util.Equatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class BillBreakdownItem(val amount: Double, val type: Type) : Parcelable, Equatable {
    @JsonClass(generateAdapter = false)
    enum class Type {
        @Json(name = "usageCharges")
        USAGE_CHARGES,
        @Json(name = "usageChargesExcludingGST")
        USAGE_CHARGES_EXCLUDING_GST,
        @Json(name = "supplyCharges")
        SUPPLY_CHARGES,
        @Json(name = "productDiscounts")
        PRODUCT_DISCOUNTS,
        @Json(name = "concessionCharges")
        CONCESSION_CHARGES,
        @Json(name = "generationCharges")
        GENERATION_CHARGES,
        @Json(name = "debitAdjustmentAmount")
        DEBIT_ADJUSTMENT_AMOUNT,
        @Json(name = "miscellaneousCharges")
        MISCELLANEOUS_CHARGES,
        @Json(name = "otherCharges")
        OTHER_CHARGES,
        @Json(name = "billGSTTotalAmount")
        BILL_GST_TOTAL_AMOUNT
    }
}
