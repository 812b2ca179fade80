package au.com.mitenor.aglenergydev.widgets

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import au.com.mitenor.aglenergydev.data.widgets.WidgetContract

/**
 * Builds BillingWidgetManager workers with the widget contract repository handed over by AglApp's
 * WorkManager configuration. Any other worker class gets null, so WorkManager's default factory
 * builds it by reflection.
 */
class BillingWidgetFactory(private val repository: WidgetContract.Repository) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = when (workerClassName) {
        // Matched by fully qualified class name, the name WorkManager stores for queued work.
        // Renaming or moving the class changes it, and work queued under the old name then gets
        // null here.
        BillingWidgetManager::class.java.name -> BillingWidgetManager(appContext, workerParameters, repository)
        else -> null
    }
}
