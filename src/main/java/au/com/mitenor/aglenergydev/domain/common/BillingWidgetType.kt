package au.com.mitenor.aglenergydev.domain.common

import android.content.Context
import au.com.mitenor.aglenergydev.R

/**
 * Domain class used to represent the type of billing widget.
 *
 * It contains a context since each widget has a different representation String
 */
sealed class BillingWidgetType {
    /**
     * Equality compares the held Context, so two widgets of one kind differ when built with
     * different contexts.
     */
    data class SmallWidget(val context: Context) : BillingWidgetType() {
        /**
         * toString yields the localised label, which BillingWidgetTypeMapper matches to rebuild
         * the type.
         */
        override fun toString(): String = context.getString(R.string.billing_small_widget_label)
    }

    data class LargeWidget(val context: Context) : BillingWidgetType() {
        override fun toString(): String = context.getString(R.string.billing_large_widget_label)
    }
}
