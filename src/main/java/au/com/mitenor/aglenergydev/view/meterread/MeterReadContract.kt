/*
 * Pairs the meter-read presenter, which adds a retry action to LifecyclePresenter, with a view
 * that shows loading, errors, and single-meter or multi-register meter reads.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object MeterReadContract {

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError(cause: Throwable)
        fun displaySubmittableSingleMeterRead(meterRead: MeterRead, contractId: String, cide: String?)
        fun displayMultiMeterMultiRegisterMeterRead(meterRead: MeterRead, contractId: String, cide: String?)
    }
}
