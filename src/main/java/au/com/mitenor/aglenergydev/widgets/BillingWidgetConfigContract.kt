/*
 * Defines both sides of the billing widget configuration screen. The presenter reacts to retry and
 * widget creation. The view shows loading, contract choices or errors, builds the first widget
 * RemoteViews and returns to the host.
 */
package au.com.mitenor.aglenergydev.widgets

import android.widget.RemoteViews
import au.com.mitenor.aglenergydev.domain.common.BillingWidgetType
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.widgets.model.ContractSection

interface BillingWidgetConfigContract {

    interface View {
        fun showLoading()
        fun showContracts(contracts: List<ContractSection>)
        fun provideInitialWidgetView(widgetType: BillingWidgetType, resourceType: ResourceType): RemoteViews
        fun showError(cause: Throwable)
        fun navigateToHostActivity()
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun onWidgetCreated(type: BillingWidgetType)
    }
}
