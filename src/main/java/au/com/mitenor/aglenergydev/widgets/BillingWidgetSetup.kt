/*
 * Called with a bill snapshot URL and a resource type once a choice is made, it schedules a daily
 * refresh and then initialises the widget through the activity. The widget type is the label of
 * the provider registered for this widget id. It goes to the worker input and, through the mapper,
 * to initiateWidget.
 */
package au.com.mitenor.aglenergydev.widgets

import android.appwidget.AppWidgetManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.workDataOf
import au.com.mitenor.aglenergydev.domain.common.BillingWidgetTypeMapper
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import java.util.concurrent.TimeUnit

class BillingWidgetSetup(
    private val activity: BillingWidgetConfigActivity
) : (String, ResourceType) -> Unit {
    override fun invoke(billSnapShotUrl: String, resourceType: ResourceType) {
        val widgetType = AppWidgetManager.getInstance(activity)
            .getAppWidgetInfo(activity.appWidgetId)
            .loadLabel(activity.packageManager)

        val workerData = workDataOf(
            "WidgetId" to activity.appWidgetId,
            "WidgetUrl" to billSnapShotUrl,
            "WidgetType" to widgetType
        )

        val workerRequest = PeriodicWorkRequestBuilder<BillingWidgetManager>(24L,
            TimeUnit.HOURS)
            .setInputData(workerData)
            .build()

        // KEEP leaves a request already scheduled under this widget id in place instead of
        // replacing it.
        activity.workManager.enqueueUniquePeriodicWork(activity.appWidgetId.toString(),
            ExistingPeriodicWorkPolicy.KEEP, workerRequest)

        activity.initiateWidget(BillingWidgetTypeMapper.map(widgetType, activity), resourceType)
    }
}
