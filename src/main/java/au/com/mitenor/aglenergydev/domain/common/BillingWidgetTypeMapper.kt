/*
 * Turns a label back into a BillingWidgetType by comparing it with the same resource strings those
 * types return from toString.
 */
package au.com.mitenor.aglenergydev.domain.common

import android.content.Context
import au.com.mitenor.aglenergydev.R

/**
 * Takes a String representation of the BillingWidgetType and returns a [BillingWidgetType]
 */
object BillingWidgetTypeMapper {
    fun map(value: String, context: Context): BillingWidgetType {
        return when (value) {
            context.getString(R.string.billing_small_widget_label) -> BillingWidgetType.SmallWidget(context)
            context.getString(R.string.billing_large_widget_label) -> BillingWidgetType.LargeWidget(context)
            else -> {
                // Any string equal to neither label throws UnsupportedOperationException.
                throw UnsupportedOperationException("Not found")
            }
        }
    }
}
