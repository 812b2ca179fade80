/*
 * Shows the read screen for one register of one meter within a multi-meter collection, and passes
 * the entered reading back to the calling controller. The secondary constructor packs every input
 * into the args Bundle, and onCreateView unpacks it, builds the presenter from the instance
 * injector and binds the views declared in SingleRegisterReadController. The presenter must exist
 * before onAttach hands it this view, after which it drives the screen through showMeterRead,
 * displayNumberedRegister, submitReading and navigateToPreviousScreen. Submitting pops this
 * controller and gives the Meter to its target controller.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.di.InstanceInjector
import au.com.mitenor.aglenergydev.view.util.endTransitions
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.hideKeyboard
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showKeyboard
import au.com.mitenor.aglenergydev.view.widget.DigitInputView
import com.bluelinelabs.conductor.Controller
import app.clicks.ExternalWebNavigator

class SingleRegisterFromCollectionReadController(
    args: Bundle? = null
) : SingleRegisterReadController(args), SingleRegisterFromCollectionReadContract.View {
    init {
        // Throws IllegalArgumentException when the Bundle lacks either key, so the default
        // null-args constructor cannot be used directly.
        require(
            args != null && args.containsKey(METER) && args.containsKey(REGISTER)
        ) { "Must pass in a meter read and register" }

        // Conductor keeps the inflated view, and the digits typed into it, while the controller is
        // detached, instead of discarding it.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * submitReading delivers the reading only when the target controller is a
     * MultiMeterMultiRegisterReadController.
     */
    interface RegisterCompletionListener {
        fun onRegisterSubmitted(meter: Meter)
    }

    /**
     * Bundle keys that the secondary constructor writes and onCreateView reads back.
     */
    private companion object {
        const val METER = "meter"
        const val REGISTER = "register"
        const val NUMBER_OF_METERS = "numberOfMeters"
        const val INDEX_OF_SELECTED_METER = "indexOfMeter"
        const val HOW_TO_READ_REGISTER = "howToReadRegister"
        const val CIDE_KEY = "cide"
        const val REGISTER_VALUE_BEFORE_CHANGE = "registerValueBeforeChange"
    }

    // If registerCompletionListener is a Controller, it becomes this controller's target,
    // which receives the submitted reading.
    constructor(
        meter: Meter,
        registerToRead: Meter.Register,
        numberOfMeters: Int,
        indexOfSelectedMeter: Int,
        howToReadRegister: WebUrl,
        registerCompletionListener: RegisterCompletionListener,
        cide: String?,
        registerValueBeforeChange: String?
    ) : this(Bundle().apply {
        putParcelable(METER, meter)
        putParcelable(REGISTER, registerToRead)
        putInt(NUMBER_OF_METERS, numberOfMeters)
        putInt(INDEX_OF_SELECTED_METER, indexOfSelectedMeter)
        putParcelable(HOW_TO_READ_REGISTER, howToReadRegister)
        // cide and registerValueBeforeChange may be null, and getString then returns null in
        // onCreateView.
        putString(CIDE_KEY, cide)
        putString(REGISTER_VALUE_BEFORE_CHANGE, registerValueBeforeChange)
    }) {
        if (registerCompletionListener is Controller) {
            targetController = registerCompletionListener
        }
    }

    /**
     * Assigned only in onCreateView, so onAttach, onDetach and the click listeners depend on
     * Conductor calling onCreateView first.
     */
    private lateinit var presenter: SingleRegisterFromCollectionReadContract.Presenter

    // Views
    private lateinit var backArrow: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        val injector: InstanceInjector = getInstanceInjector()
        // The init check guarantees meter and register are present; the URL key is not checked,
        // and getInt returns 0 for an absent count or index.
        val meter = args.getParcelable<Meter>(METER)!!
        val register = args.getParcelable<Meter.Register>(REGISTER)!!
        val numberOfMeters = args.getInt(NUMBER_OF_METERS)
        val indexOfSelectedMeter = args.getInt(INDEX_OF_SELECTED_METER)
        val howToReadRegister = args.getParcelable<WebUrl>(HOW_TO_READ_REGISTER)!!
        presenter = injector.provideSingleRegisterFromCollectionReadPresenter(
            meter,
            register,
            numberOfMeters,
            indexOfSelectedMeter,
            howToReadRegister,
            args.getString(CIDE_KEY),
            args.getString(REGISTER_VALUE_BEFORE_CHANGE)
        )

        val view = inflater.inflate(R.layout.controller_single_register_from_collection_read, container, false)
        backArrow = view.findView(R.id.back_arrow)
        // These view fields are declared in SingleRegisterReadController.
        titleView = view.findView(R.id.meter_read_title)
        subtitleView = view.findView(R.id.meter_read_subtitle)
        inputView = view.findView<DigitInputView>(R.id.meter_read_input)
        cameraIconView = view.findView(R.id.meter_read_camera_icon)
        submitButton = view.findView(R.id.meter_read_submit)
        submitButtonContainer = view.findView(R.id.meter_read_submit_container)
        buttonLoadingContainer = view.findView(R.id.meter_read_button_loading_container)
        externalReadText = view.findView(R.id.meter_read_external_read)
        invalidMessageView = view.findView(R.id.meter_read_invalid_message)
        componentLoadingView = view.findView(R.id.meter_read_component_loading)
        submissionLoadingView = view.findView(R.id.meter_read_loading_animation)
        errorView = view.findView(R.id.meter_read_error_dialog)
        contentContainer = view.findView(R.id.meter_read_content_container)

        backArrow.setOnClickListener { presenter.onCancel() }
        backArrow.setAsAccessibilityHeading()

        return view
    }

    override fun onAttach(view: View) = presenter.onAttach(this)

    override fun onDetach(view: View) = presenter.onDetach()

    override fun displayNumberedRegister(currentNumber: Int, maxNumberOfRegisters: Int) {
        // When the controller has no resources, the safe call assigns null text.
        subtitleView.text = resources?.getString(R.string.multi_ssmr_register_index_subtitle, currentNumber, maxNumberOfRegisters)
    }

    override fun showMeterRead(
        register: Meter.Register,
        meterNumber: String,
        howToReadMeter: WebUrl,
        previousRegisterValue: String?
    ) {
        // Moves the screen from its loading or error state to the editing state before the
        // listeners are attached again.
        submitButton.removeOnClickListener()
        componentLoadingView.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        inputView.visibility = View.VISIBLE
        subtitleView.visibility = View.VISIBLE
        submitButtonContainer.visibility = View.VISIBLE
        invalidMessageView.visibility = View.GONE
        titleView.visibility = View.VISIBLE
        buttonLoadingContainer.endTransitions()
        titleView.text = resources!!.getString(R.string.meter_read_number, meterNumber)
        subtitleView.text = resources!!.getString(R.string.multi_ssmr_register_read_title)
        submitButton.text = resources!!.getString(R.string.save_text)
        submitButton.isEnabled = true

        inputView.requestFocus()
        inputView.showKeyboard()
        // With previousRegisterValue null, lastMeterRead is only a hint; otherwise lastMeterRead
        // fills the digits and previousRegisterValue becomes the hint, so last "01234" and
        // previous "01200" show 01234 typed over a 01200 hint.
        inputView.setDigitCount(register.dialFormat)
        if (previousRegisterValue == null) {
            inputView.setHintValues(register.lastMeterRead)
        } else {
            inputView.prefillDigits(register.lastMeterRead)
            inputView.setHintValues(previousRegisterValue)
        }
        // Submit is allowed with every digit filled or none, so a partial entry such as 3 of 5
        // digits disables it.
        inputView.onTextChangedListener = {
            submitButton.isEnabled = inputView.isComplete() || inputView.isEmpty()
        }

        // A blank input keeps the hinted value and leaves the register unchanged.
        val onCompleteListener: () -> Unit = {
            view?.hideKeyboard()
            val input = inputView.getInput()
            presenter.onMeterRead(Meter(
                meterNumber,
                listOf(Meter.Register(
                    register.id,
                    register.dialFormat,
                    if (input.isBlank()) {
                        // Reuses the hint value set above, so a blank submission sends either
                        // lastMeterRead or previousRegisterValue.
                        inputView.getHint()
                    } else {
                        input
                    },
                    if (input.isBlank()) {
                        // UNCHANGED marks the register as not re-read, and READY_TO_SUBMIT marks a
                        // typed value.
                        Meter.Register.State.UNCHANGED
                    } else {
                        Meter.Register.State.READY_TO_SUBMIT
                    }
                ))
            ))
        }

        // Completing the digits from the keyboard and tapping the button run the same listener.
        inputView.onCompleteListener = onCompleteListener

        submitButton.setOnClickListener { onCompleteListener() }
    }

    override fun navigateToPreviousScreen() {
        view?.hideKeyboard()
        router.popController(this)
    }

    override fun submitReading(meter: Meter) {
        // Pops this screen before notifying the target, so the target handles the reading after
        // this controller has left the stack.
        router.popController(this)
        val callbackController = targetController
        if (callbackController != null) {
            (callbackController as? MultiMeterMultiRegisterReadController)?.onRegisterSubmitted(meter)
        }
    }

    override fun navigateToInformation(url: WebUrl) {
        // Uses the root router rather than this controller's router, so the web page opens above
        // the whole navigation stack.
        ExternalWebNavigator.navigateToExternalWeb(url, rootRouter())
    }
}
