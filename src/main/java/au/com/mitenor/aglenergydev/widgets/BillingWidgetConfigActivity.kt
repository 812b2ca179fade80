package au.com.mitenor.aglenergydev.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.common.BillingWidgetType
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.host.HostActivity
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import au.com.mitenor.aglenergydev.widgets.model.ContractSection

/**
 * The configuration screen the launcher opens when a billing widget is added. It lists the
 * customer's contracts; choosing one draws the widget's first view, schedules its daily refresh
 * (BillingWidgetSetup) and hands the widget id back to the launcher.
 */
class BillingWidgetConfigActivity : AppCompatActivity(), BillingWidgetConfigContract.View {

    /**
     * Stays INVALID_APPWIDGET_ID when the launcher passes no id.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
        private set
    lateinit var workManager: WorkManager
        private set

    private lateinit var presenter: BillingWidgetConfigContract.Presenter
    private lateinit var appWidgetManager: AppWidgetManager
    private lateinit var contractsListAdapter: WidgetContractsListAdapter

    // Views
    private lateinit var contractsRecyclerView: RecyclerView
    private lateinit var loadingView: View
    private lateinit var errorView: ErrorDialogViewDeprecated

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Until a contract is chosen the result stays cancelled, so backing out leaves no widget
        // on the home screen.
        setResult(RESULT_CANCELED)
        // The launcher passes the id of the widget being added as this extra.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        presenter = instanceInjector.provideBillWidgetConfigPresenter()
        appWidgetManager = singletonInjector.provideAppWidgetManager()
        workManager = WorkManager.getInstance(this)

        contractsListAdapter = WidgetContractsListAdapter(BillingWidgetSetup(this))

        // With a null parent, the root element's layout_ attributes are not applied.
        setContentView(layoutInflater.inflate(R.layout.activity_billing_widget_config, null).apply {
            contractsRecyclerView = findView(R.id.widget_config_recycler)
            contractsRecyclerView.adapter = contractsListAdapter
            loadingView = findView(R.id.progress_container)
            errorView = findView(R.id.widget_config_error_view)
        })
    }

    override fun onStart() {
        super.onStart()
        // Attached in onStart and detached in onStop, so results that arrive while stopped never
        // reach the view.
        presenter.onAttach(this)
    }

    override fun onStop() {
        presenter.onDetach()
        super.onStop()
    }

    override fun showLoading() {
        loadingView.showWithFocus()
        contractsRecyclerView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    override fun showContracts(contracts: List<ContractSection>) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        contractsRecyclerView.visibility = View.VISIBLE
        // submitList diffs against the current list before showing it.
        contractsListAdapter.submitList(contracts)
    }

    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        contractsRecyclerView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        // Retry goes through the presenter, which decides what to reload.
        errorView.showError(cause) { presenter.onRetry() }
    }

    /**
     * The first view shows the chosen contract's resource and keeps the loaders running until
     * BillingWidgetManager brings the bill snapshot; tapping the widget opens the app.
     */
    override fun provideInitialWidgetView(widgetType: BillingWidgetType, resourceType: ResourceType): RemoteViews =
        when (widgetType) {
            is BillingWidgetType.SmallWidget -> BillingWidget.smallBillingWidgetView(this)
            is BillingWidgetType.LargeWidget -> BillingWidget.largeBillingWidgetView(this)
        }.apply {
            setTextViewText(R.id.billing_snapshot_widget_resource_name, resourceType.toString())
            setImageViewResource(
                R.id.billing_snapshot_widget_image,
                when (resourceType) {
                    is ResourceType.Gas -> R.drawable.ic_resource_gas_active
                    // Only an Electricity equal to Electricity(true) gets the solar icon. Any
                    // other electricity falls to else.
                    ResourceType.Electricity(true) -> R.drawable.ic_resource_electricity_solar_active
                    else -> R.drawable.ic_resource_electricity_active
                }
            )
            setOnClickPendingIntent(
                R.id.billing_snapshot_widget,
                PendingIntent.getActivity(this@BillingWidgetConfigActivity, 0, Intent(this@BillingWidgetConfigActivity, HostActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
            )
        }

    override fun navigateToHostActivity() {
        // A signed-out customer signs in in the app first; the widget is not added.
        startActivity(Intent(this, HostActivity::class.java))
        // Finished with the result still cancelled, so the launcher drops the widget.
        finish()
    }

    /**
     * Called by BillingWidgetSetup once the widget's refresh work is enqueued: draws the widget
     * and returns its id to the launcher as the configuration result.
     */
    fun initiateWidget(widgetType: BillingWidgetType, resourceType: ResourceType) {
        // The widget is drawn before RESULT_OK, so the launcher places it already showing its
        // first view.
        appWidgetManager.updateAppWidget(appWidgetId, provideInitialWidgetView(widgetType, resourceType))
        presenter.onWidgetCreated(widgetType)
        // The launcher expects the widget id back in the result Intent.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }
}
