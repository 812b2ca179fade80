/*
 * Switches a billing widget between its compact and full layouts when the host reports new size
 * options. The base class handles the change first, then the reported maximum width picks which
 * view to push as a partial update.
 */
package au.com.mitenor.aglenergydev.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import au.com.mitenor.aglenergydev.R

class LargeBillingWidget : BillingWidget() {
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        newOptions?.let {
            val minWidth: Int = it.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            // The option width is in dp and is scaled by density to pixels, the unit getDimension
            // returns. A width equal to the threshold still gets the small view.
            context?.let { ctx ->
                if (minWidth * ctx.resources.displayMetrics.density <= ctx.resources.getDimension(R.dimen.widget_minimum_width)) {
                    appWidgetManager?.partiallyUpdateAppWidget(
                        appWidgetId,
                        smallBillingWidgetView(ctx)
                    )
                } else {
                    appWidgetManager?.partiallyUpdateAppWidget(
                        appWidgetId,
                        largeBillingWidgetView(ctx)
                    )
                }
            }
        }
    }
}
