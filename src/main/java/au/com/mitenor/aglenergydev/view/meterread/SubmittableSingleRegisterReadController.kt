/*
 * A Conductor screen that lets the user type a read for one meter register, submit it through a
 * presenter and react to the outcome. The presenter is built from the argument bundle in
 * onCreateView, bound in onAttach and released in onDetach, and it drives the screen through the
 * View methods here. showMeterRead wires the digit input and submit button to
 * presenter.onMeterRead, and showSubmitting swaps the button for a looping spinner. showError then
 * either reopens input for an invalid read, offers a leave-a-message path for an external read, or
 * shows a retry dialog, while navigateToSubmissionDetails plays a success animation and replaces
 * this screen with a result controller. The view fields assigned here, such as inputView, are
 * declared by SingleRegisterReadController.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionSet

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmissionException
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.common.Scale
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.util.beginTransition
import au.com.mitenor.aglenergydev.view.util.chainNextAnimation
import au.com.mitenor.aglenergydev.view.util.endTransitions
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.hideKeyboard
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showKeyboard
import au.com.mitenor.aglenergydev.view.util.showWithFocus

import app.clicks.ExternalWebNavigator.navigateToExternalWeb

import com.airbnb.lottie.LottieDrawable
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler

/**
 * The primary constructor takes only a Bundle, which is the form used to rebuild the controller
 * from its saved arguments, so everything it needs must be in that bundle.
 */
class SubmittableSingleRegisterReadController(
        args: Bundle? = null
) : SingleRegisterReadController(args), SubmittableSingleRegisterReadContract.View {

    /**
     * Packs the read, contract id and optional cide into the bundle. A listener is kept only if it
     * is also a Controller, stored as targetController so navigateToSubmissionDetails can hand it
     * on. Any other listener is dropped.
     */
    constructor(
            meterRead: MeterRead,
            contractId: String,
            cide: String? = null,
            meterReadCompletionListener: MeterReadResultController.MeterReadCompletionListener? = null
    ) : this(Bundle().apply {
        putParcelable(METER_READ, meterRead)
        putString(CONTRACT_ID_KEY, contractId)
        // A null cide is still stored under its key, so args.getString(CIDE_KEY) later returns
        // null rather than failing.
        putString(CIDE_KEY, cide)
    }) {
        if (meterReadCompletionListener is Controller) {
            targetController = meterReadCompletionListener
        }
    }

    /**
     * The init block runs for both constructors because the secondary one delegates here, so a
     * bundle without a contract id is rejected whichever way the controller is created.
     * RETAIN_DETACH keeps the inflated view while the controller is detached.
     */
    init {
        if (args == null || !args.containsKey(CONTRACT_ID_KEY)) {
            throw IllegalArgumentException("Must pass in a contract id")
        }
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    /**
     * The static helpers take the controller explicitly and forward to its presenter.
     */
    private companion object {
        const val CONTRACT_ID_KEY = "contract_id"
        const val CIDE_KEY = "cide"
        const val METER_READ = "meter_read"
        const val TAG_FOR_MESSAGING_ENTRY_POINT = "meterRead"

        @JvmStatic
        fun onWebUrlClick(controller: SubmittableSingleRegisterReadController, url: WebUrl, view: View) {
            view.hideKeyboard()
            controller.presenter.onHowToRead(url)
        }

        @JvmStatic
        fun onErrorClick(controller: SubmittableSingleRegisterReadController, cause: Throwable, view: View) {
            controller.presenter.onLeaveMessage(
                (cause.cause as MeterReadSubmissionException.External).engagementAttributes
            )
        }
    }

    /**
     * Assigned in onCreateView. Calling handleBack, onAttach or the toolbar listener before then
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SubmittableSingleRegisterReadContract.Presenter
    private lateinit var toolbar: Toolbar

    /**
     * Back is always consumed here, and the presenter decides what leaving means via onCancel.
     */
    override fun handleBack(): Boolean {
        presenter.onCancel()
        return true
    }

    override fun navigateToInformation(url: WebUrl) {
        navigateToExternalWeb(url, rootRouter())
    }

    override fun navigateToMessaging(
            meter: Meter,
            engagementAttributes: List<EngagementAttributes>?
    ) {
        rootRouter().navigateToController(
                MessagingController(
                        TAG_FOR_MESSAGING_ENTRY_POINT,
                        listOf(meter),
                        engagementAttributes
                )
        )
    }

    override fun navigateToPreviousScreen() {
        // The keyboard is hidden while the view is still attached, before the pops remove it.
        view?.hideKeyboard()

        // Pop from both the root router and this controller's router
        rootRouter().popCurrentController()
        router.popController(this)
    }

    override fun navigateToSubmissionDetails(overview: MeterReadOverview, cide: String?) {
        // Captured in a local so the transaction is built from the listener as it is now. The as?
        // cast yields null when the target is not a completion listener.
        val targetController = targetController
        val resultController = RouterTransaction
                .with(
                        MeterReadResultController(
                                overview,
                                true,
                                cide,
                                targetController as? MeterReadResultController.MeterReadCompletionListener
                        )
                ).pushChangeHandler(
                        MeterReadChangeHandler()
                ).popChangeHandler(VerticalChangeHandler())

        // Navigation sits in the last lambda passed to chainNextAnimation, so it runs when that
        // helper invokes it rather than straight away.
        submissionLoadingView.chainNextAnimation(
                R.raw.anim_payments_success_blue,
                {},
                {
                    // Use the root router when it has a container, otherwise this controller's router
                    if (rootRouter().containerId != 0) {
                        // replaceTopController swaps out whatever is on top of the root router,
                        // and this controller is then popped from its own router in either case.
                        rootRouter().replaceTopController(resultController)
                    } else {
                        router.pushController(resultController)
                    }
                    router.popController(this)
                }
        )
    }

    override fun onAttach(view: View) {
        // Binding here and unbinding in onDetach keeps the presenter from calling back into a
        // detached view.
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // A new presenter is created each time the view is inflated. The contract id key is
        // guaranteed by init, but a bundle built without METER_READ makes the second !! throw
        // here.
        presenter = instanceInjector.provideSubmittableSingleRegisterReadPresenter(
            args.getString(CONTRACT_ID_KEY)!!,
            args.getString(CIDE_KEY),
            args.getParcelable<MeterRead>(METER_READ)!!
        )

        // attachToRoot is false because Conductor adds the returned view to the container itself.
        val resultView = inflater.inflate(R.layout.controller_submittable_meter_read, container, false)
        toolbar = resultView.findView(R.id.toolbar)
        titleView = resultView.findView(R.id.meter_read_title)
        subtitleView = resultView.findView(R.id.meter_read_subtitle)
        inputView = resultView.findView(R.id.meter_read_input)
        cameraIconView = resultView.findView(R.id.meter_read_camera_icon)
        submitButton = resultView.findView(R.id.meter_read_submit)
        submitButtonContainer = resultView.findView(R.id.meter_read_submit_container)
        buttonLoadingContainer = resultView.findView(R.id.meter_read_button_loading_container)
        externalReadText = resultView.findView(R.id.meter_read_external_read)
        invalidMessageView = resultView.findView(R.id.meter_read_invalid_message)
        safetyMessageView = resultView.findView(R.id.meter_read_safety_message)
        infoMessageView = resultView.findView(R.id.meter_read_info_message)
        componentLoadingView = resultView.findView(R.id.meter_read_component_loading)
        submissionLoadingView = resultView.findView(R.id.meter_read_loading_animation)
        errorView = resultView.findView(R.id.meter_read_error_dialog)
        contentContainer = resultView.findView(R.id.meter_read_content_container)

        // The toolbar's navigation icon takes the same path as the back button.
        toolbar.setNavigationOnClickListener { presenter.onCancel() }
        toolbar.setAsAccessibilityHeading()

        return resultView
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun showError(cause: Throwable) {
        // First undoes showSubmitting: the toolbar is re-enabled and the button-to-spinner
        // transition is ended before any branch rearranges views.
        toolbar.isEnabled = true
        componentLoadingView.visibility = View.GONE
        buttonLoadingContainer.endTransitions()

        when (cause) {
            is SubmittableSingleRegisterReadContract.SubmissionException -> {
                errorView.visibility = View.GONE
                contentContainer.visibility = View.VISIBLE

                when (cause.cause) {
                    is MeterReadSubmissionException.Invalid -> {
                        submitButtonContainer.visibility = View.VISIBLE
                        invalidMessageView.visibility = View.VISIBLE
                        titleView.visibility = View.VISIBLE
                        safetyMessageView.visibility = View.GONE
                        infoMessageView.visibility = View.VISIBLE
                        submissionLoadingView.visibility = View.GONE
                        inputView.isEnabled = true
                        inputView.displayError()
                        inputView.requestFocus()
                        inputView.showKeyboard()
                        inputView.selectDigit(0)

                        titleView.text = resources!!.getString(R.string.meter_read_invalid_read_title)
                        // cause.meters must be non-empty, or first() throws
                        // NoSuchElementException.
                        subtitleView.text = resources!!.getString(R.string.meter_read_number, cause.meters.first().id)
                        invalidMessageView.text = resources!!.getString(R.string.meter_read_invalid_read_message)
                        submitButton.text = resources!!.getString(R.string.meter_read_try_again)
                        submitButton.isEnabled = true

                        // Resubmits a copy of the first meter holding only its first register,
                        // with lastMeterRead set to the digits now entered. Unlike the first
                        // submission, the register's state is not changed.
                        val onResubmitListener: () -> Unit = {
                            inputView.hideKeyboard()
                            cause.meters.first().let { meter ->
                                presenter.onResubmit(
                                    meter.copy(
                                        registers = listOf(
                                            meter.registers.first().copy(
                                                lastMeterRead = inputView.getInput()
                                            )
                                        )
                                    )
                                )
                            }
                        }

                        // Finishing the input and tapping the button both call the same listener,
                        // replacing the handlers set by showMeterRead.
                        inputView.onCompleteListener = onResubmitListener
                        submitButton.setOnClickListener { onResubmitListener() }
                    }
                    is MeterReadSubmissionException.External -> {
                        submissionLoadingView.visibility = View.GONE
                        submitButtonContainer.visibility = View.VISIBLE
                        externalReadText.visibility = View.VISIBLE
                        invalidMessageView.visibility = View.VISIBLE
                        safetyMessageView.visibility = View.GONE
                        infoMessageView.visibility = View.GONE
                        inputView.visibility = View.GONE
                        cameraIconView.visibility = View.VISIBLE
                        titleView.visibility = View.VISIBLE

                        titleView.text = resources!!.getString(R.string.meter_read_external_read_title)
                        subtitleView.text = resources!!.getString(R.string.meter_read_number, cause.meters.first().id)
                        invalidMessageView.text = resources!!.getString(R.string.meter_read_external_read_message)
                        // Read from inputView after it is set to GONE; hiding does not clear the
                        // digits.
                        externalReadText.text = inputView.getInput()
                        submitButton.text = resources!!.getString(R.string.meter_read_leave_message)
                        submitButton.isEnabled = true

                        submitButton.setOnClickListener {
                            presenter.onLeaveMessage(
                                (cause.cause as MeterReadSubmissionException.External).engagementAttributes
                            )
                        }

                        inputView.hideKeyboard()
                    }
                }
            }
            else -> {
                // Any other failure hides all read content and shows the error dialog, whose retry
                // action calls presenter.onRetry.
                errorView.visibility = View.VISIBLE
                contentContainer.visibility = View.GONE
                inputView.visibility = View.GONE
                subtitleView.visibility = View.GONE
                submitButtonContainer.visibility = View.GONE
                submissionLoadingView.visibility = View.GONE
                safetyMessageView.visibility = View.GONE
                infoMessageView.visibility = View.GONE
                titleView.visibility = View.GONE

                inputView.hideKeyboard()
                errorView.showError(cause) { presenter.onRetry() }
            }
        }
    }

    override fun showHowToRead(url: WebUrl) {
        // Only installs the click handler; the info message's visibility is set elsewhere.
        infoMessageView.setOnClickListener { view ->
            view.hideKeyboard()
            presenter.onHowToRead(url)
        }
    }

    override fun showMeterRead(meter: Meter) {
        // Every view's visibility is set explicitly, so this can follow an error or retry state
        // and still restore the plain input layout.
        submitButton.removeOnClickListener()
        componentLoadingView.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        inputView.visibility = View.VISIBLE
        inputView.isEnabled = true
        subtitleView.visibility = View.VISIBLE
        submitButtonContainer.visibility = View.VISIBLE
        safetyMessageView.visibility = View.VISIBLE
        infoMessageView.visibility = View.VISIBLE
        invalidMessageView.visibility = View.GONE
        titleView.visibility = View.VISIBLE
        buttonLoadingContainer.endTransitions()

        // Only the first register is used, so a meter with no registers throws here.
        val register = meter.registers.first()

        titleView.text = resources!!.getString(R.string.meter_read_title)
        subtitleView.text = resources!!.getString(R.string.meter_read_number, meter.id)
        submitButton.text = resources!!.getString(R.string.meter_read_submit)
        // The button stays disabled until every digit is filled. setDigitCount sizes the input
        // from dialFormat, and the previous read is shown as hints.
        submitButton.isEnabled = inputView.isComplete()
        inputView.requestFocus()
        inputView.showKeyboard()
        inputView.setDigitCount(register.dialFormat)
        inputView.setHintValues(register.lastMeterRead)
        inputView.onTextChangedListener = {
            if (it.isEmpty() && invalidMessageView.visibility == View.GONE) {
                safetyMessageView.visibility = View.VISIBLE
            } else {
                safetyMessageView.visibility = View.GONE
            }

            submitButton.isEnabled = inputView.isComplete()
        }

        // Submits a copy of the meter with only this register, holding the entered digits and
        // marked READY_TO_SUBMIT.
        val onCompleteListener: () -> Unit = {
            view?.hideKeyboard()
            presenter.onMeterRead(
                meter.copy(
                    registers = listOf(
                        register.copy(
                            lastMeterRead = inputView.getInput(),
                            state = Meter.Register.State.READY_TO_SUBMIT
                        )
                    )
                )
            )
        }

        inputView.onCompleteListener = onCompleteListener
        submitButton.setOnClickListener { onCompleteListener() }
    }

    override fun showSubmitting() {
        // The toolbar is disabled so the user cannot cancel mid-submission, and the button text is
        // blanked so it does not show while the button animates away.
        toolbar.isEnabled = false
        componentLoadingView.visibility = View.GONE
        submitButton.text = ""
        buttonLoadingContainer.endTransitions()

        // Two parallel sets: the button container fades out with a scale transition over 200 ms,
        // while the loading view fades in and moves over 150 ms.
        val submitToLoader = TransitionSet()
                .addTransition(
                        TransitionSet()
                                .addTransition(Scale(disappearScaleY = 1f))
                                .addTransition(Fade())
                                .addTarget(submitButtonContainer)
                                .setDuration(200L)
                ).addTransition(
                        TransitionSet()
                                .addTransition(Fade())
                                .addTransition(ChangeBounds())
                                .addTransition(ChangeTransform())
                                .addTarget(submissionLoadingView)
                                .setDuration(150L)
                )

        // The transition is begun before the visibility changes it is meant to animate.
        buttonLoadingContainer.beginTransition(submitToLoader)

        submissionLoadingView.showWithFocus()
        submitButtonContainer.visibility = View.GONE
        invalidMessageView.visibility = View.GONE
        safetyMessageView.visibility = View.GONE
        infoMessageView.visibility = View.GONE

        // The spinner loops until showError hides it or navigateToSubmissionDetails chains the
        // success animation.
        submissionLoadingView.setAnimation(R.raw.anim_logout_spinner_blue)
        submissionLoadingView.repeatCount = LottieDrawable.INFINITE
        submissionLoadingView.playAnimation()
        // Input is locked so the submitted digits cannot change. The Invalid branch of showError
        // and showMeterRead enable it again.
        inputView.isEnabled = false
    }
}
