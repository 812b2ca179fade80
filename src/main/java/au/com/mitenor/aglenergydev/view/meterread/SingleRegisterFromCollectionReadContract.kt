/*
 * Defines a presenter and view pair for reading one register out of a meter's set. The view
 * reports a completed meter, a help request or a cancel to the presenter. The presenter then tells
 * the view what to show, which register number out of how many, when to submit, and where to
 * navigate.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

/**
 * A single register read
 */
object SingleRegisterFromCollectionReadContract {

    interface Presenter : LifecyclePresenter<View> {

        fun onMeterRead(submission: Meter)

        fun onHowToRead(url: WebUrl)

        fun onCancel()

    }

    interface View {

        fun showMeterRead(
            register: Meter.Register,
            meterNumber: String,
            howToReadMeter: WebUrl,
            previousRegisterValue: String?
        )

        fun submitReading(meter: Meter)

        fun navigateToPreviousScreen()

        fun displayNumberedRegister(currentNumber: Int, maxNumberOfRegisters: Int)

        fun navigateToInformation(url: WebUrl)

    }

}
