/*
 * Fetches a bill snapshot for one home-screen widget and renders it, running as a WorkManager
 * CoroutineWorker. doWork builds a repository flow whose upstream runs on the IO dispatcher, then
 * launches two coroutines on a main-dispatcher scope. The first collects the flow and publishes a
 * Success or Error state. The second reacts to those states. doWork joins only the first coroutine
 * and returns the Result that it set. A Success redraws the widget; a 401 blanks its text; any
 * other error schedules a fresh fetch sixty seconds later.
 */
package au.com.mitenor.aglenergydev.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.widgets.WidgetContract
import au.com.mitenor.aglenergydev.data.widgets.model.WidgetBillSnapshotResponse
import au.com.mitenor.aglenergydev.domain.common.BillingWidgetType
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.widgets.model.BillSnapShot
import au.com.mitenor.aglenergydev.widgets.model.BillSnapshotMapper
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException

class BillingWidgetManager(
    val appContext: Context,
    workerParams: WorkerParameters,
    val repository: WidgetContract.Repository
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val WIDGET_ID = "WidgetId"
        const val WIDGET_URL = "WidgetUrl"
        const val WIDGET_TYPE = "WidgetType"
    }

    /**
     * Starts as failure and changes only when a collectEither callback runs, so doWork returns
     * failure unless the flow reports a value.
     */
    private var workerResult: Result = Result.failure()
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    private val appWidgetManager: AppWidgetManager =
        appContext.getSingletonInjector().provideAppWidgetManager()
    /**
     * Missing input keys fall back to 0 or an empty string rather than failing the worker.
     */
    private val widgetId = inputData.getInt(WIDGET_ID, 0)
    private val widgetUrl = inputData.getString(WIDGET_URL) ?: ""
    private val widgetType = inputData.getString(WIDGET_TYPE) ?: ""
    private val jobsContainer = JobsContainer()
    /**
     * Each collectEither callback sets this back to null, so the next attempt builds a new flow
     * instead of re-collecting the old one.
     */
    private var billSnapShotFlow: Flow<Either<WidgetBillSnapshotResponse>>? =
        null
    private val billSnapShotState: MutableSharedFlow<BillSnapShotState> =
        PublishFlow<BillSnapShotState>()

    /**
     * Each callback does three things in order: it emits the state for the other collector,
     * records the worker result, and drops the flow. If the flow is null, nothing is collected and
     * the job ends at once.
     */
    private fun getBillSnapShotCollection(): Job = coroutineScope.launchMonitored {
        billSnapShotFlow?.collectEither(
            {
                billSnapShotState.tryEmit(
                    BillSnapShotState.Success(
                        it
                    )
                )
                workerResult = Result.success()
                billSnapShotFlow = null
            },
            {
                billSnapShotState.tryEmit(
                    BillSnapShotState.Error(
                        it
                    )
                )
                workerResult = Result.failure()
                billSnapShotFlow = null
            })
    }

    /**
     * flowOn moves only the repository's upstream work to IO; the values are still collected on
     * coroutineScope's main dispatcher.
     */
    private fun getBillSnapShotFlow(url: String) =
        repository.getBillSnapshot(url).flowOn(
            DispatcherProvider.io
        )

    /**
     * Collecting a shared flow never completes on its own, so this job keeps running. That is why
     * doWork joins only the snapshot job and not this one.
     */
    private fun getBillSnapShotStateCollection(): Job = coroutineScope.launchMonitored {
        billSnapShotState.collect {
            when (it) {
                is BillSnapShotState.Success -> {
                    val snapShot =
                        it.snapShot
                    // Waits one second before redrawing the widget.
                    delay(
                        1000
                    )
                    // Update UI
                    updateWidget(
                        BillSnapshotMapper.mapSmallSnapShot(
                            snapShot
                        )
                    )
                }
                is BillSnapShotState.Error -> {
                    // Only an HTTP 401 clears the widget; every other failure, including one that
                    // is not an HttpException, leads to a retry.
                    if (it.cause is HttpException
                        && it.cause.code() == 401
                    ) {
                        // Clear the widget content
                        onUserNotAuthenticated()
                    } else {
                        // Retry call to get data
                        onRetryFailedCall()
                    }
                }
            }
        }
    }

    /**
     * A one-shot Timer fires after 60000 ms on its own thread, separate from the Result that
     * doWork has already returned. It relaunches both collectors.
     */
    internal fun onRetryFailedCall() {
        Timer().schedule(
            object : TimerTask() {
                override fun run() {
                    // The error callback has already set the flow to null, so this normally builds
                    // a new request for the same widgetUrl.
                    if (billSnapShotFlow == null) {
                        billSnapShotFlow =
                            getBillSnapShotFlow(
                                widgetUrl
                            )
                    }
                    // The container is cleaned before the new pair of jobs is added, as in doWork.
                    jobsContainer.clean()
                    getBillSnapShotCollection().addTo(
                        jobsContainer
                    )
                    getBillSnapShotStateCollection().addTo(
                        jobsContainer
                    )
                }
            }, 60000
        )
    }

    /**
     * Only the six text fields are blanked. Because partiallyUpdateAppWidget merges into the
     * current views, the image, the resource name and the loaders keep whatever they showed.
     */
    internal fun onUserNotAuthenticated() {
        val views =
            RemoteViews(
                appContext.packageName,
                R.layout.widget_bill_snapshot
            )
        views.setTextViewText(
            R.id.billing_snapshot_widget_title,
            ""
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_address,
            ""
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_additional_label,
            ""
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_label,
            ""
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_label_value_large,
            ""
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_label_value_small,
            ""
        )
        appWidgetManager.partiallyUpdateAppWidget(
            widgetId,
            views
        )
    }

    /**
     * The layout is picked by comparing widgetType with the string form of
     * BillingWidgetType.SmallWidget; any other value, including an empty one, gets the large
     * layout.
     */
    internal fun updateWidget(billSnapShot: BillSnapShot) {
        val views =
            if (widgetType == BillingWidgetType.SmallWidget(appContext).toString()) {
                BillingWidget.smallBillingWidgetView(
                    appContext
                )
            } else {
                BillingWidget.largeBillingWidgetView(
                    appContext
                )
            }
        // Both loaders are hidden, so the layout stops showing its loading state once data
        // arrives.
        views.setViewVisibility(
            R.id.billing_snapshot_widget_loader_one,
            View.GONE
        )
        views.setViewVisibility(
            R.id.billing_snapshot_widget_loader_two,
            View.GONE
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_resource_name,
            billSnapShot.resourceName
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_title,
            billSnapShot.title
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_address,
            billSnapShot.address
        )
        // Label and value are joined with one space, e.g. "A" and "B" become "A B".
        views.setTextViewText(
            R.id.billing_snapshot_widget_additional_label,
            "${billSnapShot.additionalLabel} ${billSnapShot.additionLabelValue}"
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_label,
            billSnapShot.label
        )
        // The same labelValue goes into both the large and the small value views.
        views.setTextViewText(
            R.id.billing_snapshot_widget_label_value_large,
            billSnapShot.labelValue
        )
        views.setTextViewText(
            R.id.billing_snapshot_widget_label_value_small,
            billSnapShot.labelValue
        )
        // Any Gas type gets the gas icon. A value equal to Electricity(true) gets the solar icon.
        // Everything else gets the plain electricity icon.
        views.setImageViewResource(
            R.id.billing_snapshot_widget_image,
            when (billSnapShot.resourceType) {
                is ResourceType.Gas -> {
                    R.drawable.ic_resource_gas_active
                }
                ResourceType.Electricity(true) -> {
                    R.drawable.ic_resource_electricity_solar_active
                }
                else -> {
                    R.drawable.ic_resource_electricity_active
                }
            }
        )
        // A full update replaces the widget's views, unlike the partial update used when the user
        // is not authenticated.
        appWidgetManager.updateAppWidget(
            widgetId,
            views
        )
    }

    override suspend fun doWork(): Result {
        // An existing flow is reused if one is still set; otherwise a new one is built from
        // widgetUrl.
        if (billSnapShotFlow == null) {
            billSnapShotFlow = getBillSnapShotFlow(widgetUrl)
        }
        jobsContainer.clean()
        val snapShotCollection = getBillSnapShotCollection()
        snapShotCollection.addTo(
            jobsContainer
        )
        getBillSnapShotStateCollection().addTo(
            jobsContainer
        )
        // Waits for the snapshot collection to finish, then returns the result it set.
        snapShotCollection.join()
        return workerResult
    }

    /**
     * These are the states passed from the snapshot collector to the state collector through
     * billSnapShotState.
     */
    sealed class BillSnapShotState {
        data class Success(
            val snapShot: WidgetBillSnapshotResponse
        ) :
            BillSnapShotState()

        data class Error(val cause: Throwable) : BillSnapShotState()
    }
}
