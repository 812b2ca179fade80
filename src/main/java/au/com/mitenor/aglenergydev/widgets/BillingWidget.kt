/*
 * Handles home-screen events for the billing snapshot widget: a size change picks one of two
 * visibility setups of the same layout resource, and removal cancels each widget's scheduled
 * background work. The two companion builders return RemoteViews that differ only in which views
 * are visible or gone. A partial update can therefore switch between them without rebuilding the
 * content. Work is keyed by the widget id as a string, the same key BillingWidgetSetup uses when
 * it enqueues the periodic refresh.
 */
package au.com.mitenor.aglenergydev.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.work.WorkManager
import au.com.mitenor.aglenergydev.R

open class BillingWidget : AppWidgetProvider() {

    /**
     * Runs when the host resizes the widget; nothing happens if the options bundle or the context
     * is null.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // The large layout is used only when the reported maximum width is greater than the
        // minimum width dimension. The reported width in dp is converted to pixels before the
        // comparison.
        newOptions?.let { options ->
            val maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            context?.let { applicationContext ->
                if (maxWidth * applicationContext.resources.displayMetrics.density >
                    applicationContext.resources.getDimension(R.dimen.widget_minimum_width)) {
                    // A partial update merges these visibility changes into the widget's current
                    // views, so values already set on the widget stay in place.
                    appWidgetManager?.partiallyUpdateAppWidget(appWidgetId,
                        largeBillingWidgetView(context))
                } else {
                    appWidgetManager?.partiallyUpdateAppWidget(appWidgetId,
                        smallBillingWidgetView(context))
                }
            }
        }
    }

    /**
     * Cancels the unique periodic work named after each removed widget id, so widgets no longer on
     * the home screen stop being refreshed.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        context?.let { contextLet ->
            val workManager = WorkManager.getInstance(contextLet)
            appWidgetIds?.forEach { appWidgetId ->
                workManager.cancelUniqueWork(appWidgetId.toString())
            }
        }
    }

    companion object {
        /**
         * The wide variant shows the address, title, large value and additional label, and hides
         * the short label and the small value.
         */
        fun largeBillingWidgetView(context: Context?): RemoteViews {
            return RemoteViews(context?.packageName,
                R.layout.widget_bill_snapshot).apply {
                setViewVisibility(R.id.billing_snapshot_widget_address, View.VISIBLE)
                setViewVisibility(R.id.billing_snapshot_widget_title, View.VISIBLE)
                setViewVisibility(R.id.billing_snapshot_widget_label, View.GONE)
                setViewVisibility(R.id.billing_snapshot_widget_label_value_large, View.VISIBLE)
                setViewVisibility(R.id.billing_snapshot_widget_label_value_small, View.GONE)
                setViewVisibility(R.id.billing_snapshot_widget_additional_label, View.VISIBLE)
            }
        }

        fun smallBillingWidgetView(context: Context?): RemoteViews {
            return RemoteViews(context?.packageName, R.layout.widget_bill_snapshot).apply {
                setViewVisibility(R.id.billing_snapshot_widget_address, View.GONE)
                setViewVisibility(R.id.billing_snapshot_widget_title, View.GONE)
                setViewVisibility(R.id.billing_snapshot_widget_label, View.VISIBLE)
                setViewVisibility(R.id.billing_snapshot_widget_label_value_large, View.GONE)
                setViewVisibility(R.id.billing_snapshot_widget_label_value_small, View.VISIBLE)
                setViewVisibility(R.id.billing_snapshot_widget_additional_label, View.GONE)
            }
        }
    }
}
