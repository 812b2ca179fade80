/*
 * Runs the screen where a customer enters readings for several meters, each with one or more
 * registers, and then submits them. All data arrives in the argument Bundle, and onCreateView
 * builds the presenter from it. The presenter then drives the screen through the contract's show,
 * hide and navigate methods. A tapped register opens a single-register entry screen with this
 * controller as its listener, and the entered value returns through onRegisterSubmitted to the
 * presenter, which answers with updateRegister. Submission moves from showSubmitting either to
 * navigateToSubmissionDetails or to showError.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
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
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.common.router.VerticalRouterTransaction
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.meterread.model.MeterSection
import au.com.mitenor.aglenergydev.view.meterread.model.MultiMeterReadSectionMapper
import au.com.mitenor.aglenergydev.view.util.chainNextAnimation
import au.com.mitenor.aglenergydev.view.util.endTransitions
import au.com.mitenor.aglenergydev.view.util.beginTransition
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import app.clicks.ExternalWebNavigator

class MultiMeterMultiRegisterReadController @JvmOverloads constructor(args: Bundle? = null) :
    Controller(args),
    MultiMeterMultiMultiRegisterReadContract.View,
    SingleRegisterFromCollectionReadController.RegisterCompletionListener {
    /**
     * Assigned only in onCreateView, so any callback that reaches the presenter before the first
     * view is created throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MultiMeterMultiMultiRegisterReadContract.Presenter
    private lateinit var multiMeterReadSuccessScreen: LinearLayout
    private lateinit var subtitle: TextView
    private lateinit var multiMeterMultiRegisterContentContainer: LinearLayout
    private lateinit var loadingView: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var title: TextView
    private lateinit var submitButton: AppCompatButton
    private lateinit var buttonLoadingContainer: ViewGroup
    private lateinit var submissionLoadingView: LottieAnimationView
    private lateinit var submitButtonContainer: View
    private lateinit var toolbar: Toolbar
    /**
     * Its currentList is the only copy of the displayed sections; showHowToRead, showMeters and
     * updateRegister each read it and submit a rebuilt list.
     */
    private lateinit var listAdapter: MultiMeterMultiRegisterReadListAdapter
    private lateinit var meterList: RecyclerView
    private lateinit var errorCamera: View

    /**
     * Packs everything into the Bundle so it survives recreation. The completion listener is kept
     * only when it is also a Controller, stored as targetController so Conductor can restore the
     * link; any other listener is silently dropped.
     */
    constructor(
        meterRead: MeterRead,
        contractId: String,
        cide: String? = null,
        meterReadCompletionListener: MeterReadResultController.MeterReadCompletionListener? = null
    ) :
        this(
            Bundle().apply {
                putParcelable(METER_READ_KEY, meterRead)
                putString(CONTRACT_ID_KEY, contractId)
                // cide may be null, and getString returns that null again in onCreateView.
                putString(CIDE_KEY, cide)
            }
        ) {
        (meterReadCompletionListener as? Controller)?.let {
            targetController = it
        }
    }

    init {
        // Only the contract id is checked here. A missing meter read fails later, at the
        // force-unwrap in onCreateView.
        require(args?.containsKey(CONTRACT_ID_KEY) == true) { "Must pass in a contract id" }

        // RETAIN_DETACH keeps the view while a register entry screen covers it, so the list and
        // its entered values are still there when that screen pops.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Undoes the CENTER_VERTICAL gravity that showError applies. The cast assumes the container's
     * parent is a FrameLayout.
     */
    private fun setNonErrorContainerLayout() {
        val layoutParams = multiMeterMultiRegisterContentContainer.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        multiMeterMultiRegisterContentContainer.layoutParams = layoutParams
    }

    /**
     * Back is always consumed; the presenter decides whether to leave, through
     * navigateToPreviousScreen.
     */
    override fun handleBack(): Boolean {
        presenter.onCancel()
        return true
    }

    override fun hideReadyToSubmit() {
        title.text = resources?.getString(R.string.multi_ssmr_instructions_title)
        subtitle.text = resources?.getString(R.string.multi_ssmr_instructions_subtitle)
        setNonErrorContainerLayout()
    }

    override fun hideSubmission() {
        submitButton.isEnabled = false
    }

    override fun navigateToHowToRead(url: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(url, rootRouter())
    }

    override fun navigateToMessaging(meters: List<Meter>, engagementAttributes: List<EngagementAttributes>?) {
        rootRouter().navigateToController(MessagingController(MESSAGING_ENTRY_POINT, meters, engagementAttributes))
    }

    /**
     * Pops from two routers: the root router's current controller, then this controller from the
     * router that holds it.
     */
    override fun navigateToPreviousScreen() {
        rootRouter().popCurrentController()
        router.popController(this)
    }

    override fun navigateToRegisterEntry(
        meter: Meter,
        register: Meter.Register,
        numberOfMeters: Int,
        indexOfSelectedMeter: Int,
        howToReadMeter: WebUrl,
        cide: String?,
        registerValueBeforeChange: String?
    ) {
        // Because this controller is passed as the listener, the entry screen's result comes back
        // through onRegisterSubmitted.
        router.pushController(
            VerticalRouterTransaction.with(
                SingleRegisterFromCollectionReadController(
                    meter,
                    register,
                    numberOfMeters,
                    indexOfSelectedMeter,
                    howToReadMeter,
                    this,
                    cide,
                    registerValueBeforeChange
                )
            )
        )
    }

    override fun navigateToSubmissionDetails(overview: MeterReadOverview, cide: String?) {
        // Hands the target controller on to the result screen so the original completion listener
        // still gets notified; if the target is not a listener, null is passed.
        val successScreenTransaction = RouterTransaction.with(
            MeterReadResultController(
                overview, true, cide, this
                    .targetController as? MeterReadResultController.MeterReadCompletionListener
            )
        )
            .pushChangeHandler(MeterReadChangeHandler())
            .popChangeHandler(VerticalChangeHandler())
        // Navigation waits until the success animation chained after the spinner has run. A root
        // router with containerId 0 has no container yet, so the result screen goes onto this
        // controller's own router instead. Popping this controller afterwards takes it off the
        // back stack.
        submissionLoadingView.chainNextAnimation(R.raw.anim_payments_success_blue, {}) {
            if (rootRouter().containerId != 0) {
                rootRouter().replaceTopController(successScreenTransaction)
            } else {
                router.pushController(successScreenTransaction)
            }
            router.popController(this)
        }
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Both force-unwraps depend on the constructor having stored these keys; with
        // RETAIN_DETACH this runs again only after the view has been destroyed.
        val contractId: String = args.getString(CONTRACT_ID_KEY)!!
        val cide: String? = args.getString(CIDE_KEY)
        val meterRead: MeterRead = args.getParcelable(METER_READ_KEY)!!
        presenter = instanceInjector
            .provideMultiMeterMultiRegisterReadPresenter(contractId, cide, meterRead)

        val layout = inflater.inflate(R.layout.controller_multi_meter_multi_register_read, container, false)
        loadingView = layout.findView(R.id.multi_meter_multi_register_read_progress)
        errorView = layout.findView(R.id.multi_meter_multi_register_read_error)
        multiMeterReadSuccessScreen = layout.findView(R.id.multi_meter_multi_register_read_success)
        title = layout.findView(R.id.multi_meter_multi_register_read_title)
        subtitle = layout.findView(R.id.multi_meter_multi_register_read_subtitle)
        submitButton = layout.findView(R.id.multi_meter_multi_register_read_submit)
        buttonLoadingContainer = layout.findView(R.id.meter_read_button_loading_container)
        submissionLoadingView = layout.findView(R.id.meter_read_loading_animation)
        submitButtonContainer = layout.findView(R.id.meter_read_submit_container)
        errorCamera = layout.findView(R.id.multi_meter_multi_register_read_camera_icon)
        multiMeterMultiRegisterContentContainer =
            layout.findView(R.id.multi_meter_multi_register_content_container)
        toolbar = layout.findView(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.onCancel()
        }
        toolbar.setAsAccessibilityHeading()

        // The first callback receives the meter number together with the register; the second
        // receives the how-to-read link.
        listAdapter = MultiMeterMultiRegisterReadListAdapter(
            { meterNumber: String, register: Meter.Register ->
                presenter.onRegisterSelected(register, meterNumber)
            },
            { url ->
                presenter.onHowToReadTapped(url)
            }
        )
        meterList = layout.findView(R.id.meter_list)
        meterList.adapter = listAdapter

        // After an External submission error, showError replaces this listener, and the button
        // leaves a message instead of submitting.
        submitButton.setOnClickListener {
            presenter.onSubmitTapped()
        }

        return layout
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun onRegisterSubmitted(meter: Meter) {
        presenter.onRegisterChanged(meter)
    }

    /**
     * A SubmissionException is handled by reshaping this screen, and any other throwable goes to
     * errorView with a retry action. For example, a SubmissionException wrapping Invalid restores
     * the button with internal-error texts and keeps the submit listener. One wrapping External
     * hides the list, shows the camera icon and turns the button into leave-a-message.
     */
    override fun showError(cause: Throwable) {
        toolbar.isEnabled = true
        loadingView.visibility = View.GONE
        // Ends any transition that showSubmitting started on the container before visibilities are
        // reset.
        buttonLoadingContainer.endTransitions()
        if (cause is SubmittableSingleRegisterReadContract.SubmissionException) {
            submitButtonContainer.visibility = View.VISIBLE
            submissionLoadingView.visibility = View.GONE

            val layoutParams = multiMeterMultiRegisterContentContainer.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            multiMeterMultiRegisterContentContainer.layoutParams = layoutParams
            if (cause.cause is MeterReadSubmissionException.Invalid) {
                title.text = resources!!.getString(R.string.multi_ssmr_internal_error_title)
                subtitle.text = resources!!.getString(R.string.multi_ssmr_internal_error_subtitle)
                submitButton.text = resources!!.getString(R.string.multi_ssmr_submit)
            } else if (cause.cause is MeterReadSubmissionException.External) {
                meterList.visibility = View.GONE
                subtitle.visibility = View.VISIBLE
                errorCamera.visibility = View.VISIBLE
                title.visibility = View.VISIBLE
                title.text = resources!!.getString(R.string.multi_ssmr_external_error_title)
                subtitle.text = resources!!.getString(R.string.multi_ssmr_external_error_subtitle)
                submitButton.text = resources!!.getString(R.string.meter_read_leave_message)
                buttonLoadingContainer.layoutParams =
                    (buttonLoadingContainer.layoutParams as MarginLayoutParams).apply {
                        // Layout margins are in pixels, so this value is not scaled for screen
                        // density.
                        bottomMargin = 450
                    }
                submitButton.setOnClickListener {
                    presenter.onLeaveMessage(cause.meters, (cause.cause as MeterReadSubmissionException.External).engagementAttributes)
                }
            }
        } else {
            errorView.visibility = View.VISIBLE
            // The retry callback sends control back to the presenter, which can reload and call
            // showMeters again.
            errorView.showError(cause) {
                presenter.onRetry()
            }
        }
    }

    /**
     * Appends a Help section at the end; [A, B] becomes [A, B, Help]. A second call adds a second
     * Help item.
     */
    override fun showHowToRead(howToRead: WebUrl) {
        val list = listAdapter.currentList.toMutableList()
        list.add(MeterSection.Help(howToRead))
        listAdapter.submitList(list)
    }

    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * Rebuilds the sections from the mapper and carries over the first Help section already shown,
     * so the link is not lost. For example, current [Reg1, Help(url)] with new meters mapping to
     * [Reg1', Reg2'] gives [Reg1', Reg2', Help(url)].
     */
    override fun showMeters(meters: List<Meter>) {
        errorView.visibility = View.GONE
        loadingView.visibility = View.GONE

        val currentList = listAdapter.currentList
        val list = MultiMeterReadSectionMapper.map(meters).toMutableList()

        if (currentList.isNotEmpty()) {
            val helpSectionIfFound = currentList.firstOrNull { it is MeterSection.Help }
            helpSectionIfFound?.let { list.add(it) }
        }
        listAdapter.submitList(list)
    }

    override fun showReadyToSubmit() {
        title.text = resources?.getString(R.string.multi_ssmr_ready_to_submit_title)
        subtitle.text = resources?.getString(R.string.multi_ssmr_ready_to_submit_subtitle)
        setNonErrorContainerLayout()
    }

    override fun showSubmission() {
        submitButton.isEnabled = true
    }

    /**
     * Asks before submitting: negative calls onRejectSubmission, positive calls
     * onConfirmSubmission, and both dismiss the dialog. activity!! requires the controller to be
     * attached to an activity.
     */
    override fun showSubmissionConfirmation() {
        val confirmationDialog = AlertDialog
            .Builder(activity!!)
            .setTitle(R.string.multi_ssmr_incomplete_confirmation_title)
            .setMessage(R.string.multi_ssmr_incomplete_confirmation_message)
            .setNegativeButton(
                R.string.multi_ssmr_incomplete_confirmation_negative
            ) { di, _ ->
                presenter.onRejectSubmission()
                di.dismiss()
            }
            .setPositiveButton(
                R.string.multi_ssmr_incomplete_confirmation_positive
            ) { di, _ ->
                presenter.onConfirmSubmission()
                di.dismiss()
            }
            .create()

        // AlertDialog buttons exist only once the dialog is created and shown, so their colours
        // are set in the show listener.
        confirmationDialog.setOnShowListener {
            confirmationDialog.apply {
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(context, R.color.ocean_blue)
                )
                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(context, R.color.grey_5)
                )
            }
        }

        confirmationDialog.show()
    }

    /**
     * Swaps the submit button for a looping spinner: the button container scales and fades out
     * over 200 ms while the spinner fades in over 150 ms. The toolbar is disabled until showError
     * re-enables it.
     */
    override fun showSubmitting() {
        loadingView.visibility = View.GONE
        toolbar.isEnabled = false
        submitButton.text = ""
        buttonLoadingContainer.endTransitions()
        val changeBounds = TransitionSet()
            .addTransition(
                TransitionSet()
                    .addTransition(Scale(0f, 1f))
                    .addTransition(Fade())
                    .addTarget(submitButtonContainer)
                    .setDuration(200)
            )
            .addTransition(
                TransitionSet()
                    .addTransition(Fade())
                    .addTransition(ChangeBounds())
                    .addTransition(ChangeTransform())
                    .addTarget(submissionLoadingView)
                    .setDuration(150)
            )
        // The transition must begin before the visibility changes below so that those changes
        // animate.
        buttonLoadingContainer.beginTransition(changeBounds)
        submissionLoadingView.showWithFocus()
        submitButtonContainer.visibility = View.GONE
        submissionLoadingView.setAnimation(R.raw.anim_logout_spinner_blue)
        // Loops until navigateToSubmissionDetails chains the success animation or showError hides
        // the view.
        submissionLoadingView.repeatCount = LottieDrawable.INFINITE
        submissionLoadingView.playAnimation()
    }

    /**
     * Replaces only the Register section whose meter number and register id both match, copying it
     * with the new register. For meterId "M1" and register id "R2", [M1/R1, M1/R2] becomes [M1/R1,
     * M1/R2'], and with no match the list content is unchanged.
     */
    override fun updateRegister(meterId: String, register: Meter.Register) {
        val currentList = listAdapter.currentList
        listAdapter.submitList(currentList.map {
            var returnedItem = it
            if (it is MeterSection.Register && it.meterNumber == meterId && it.register.id == register.id) {
                returnedItem = it.copy(register = register)
            }
            returnedItem
        })
    }

    private companion object {
        @Deprecated("In IntrinsicState I no longer need these")
        const val METER_READ_KEY = "meter_read"

        @Deprecated("In IntrinsicState I no longer need these")
        const val CONTRACT_ID_KEY = "contract_id"

        @Deprecated("In IntrinsicState I no longer need these")
        const val CIDE_KEY = "cide"

        @Deprecated("In IntrinsicState I no longer need these")
        const val MESSAGING_ENTRY_POINT = "meterRead"

        /**
         * Expects a SubmissionException whose cause is External; any other throwable fails with
         * ClassCastException.
         */
        @JvmStatic
        fun onErrorClick(controller: MultiMeterMultiRegisterReadController, cause: Throwable, view: View) {
            controller.presenter.onLeaveMessage(
                (cause as SubmittableSingleRegisterReadContract.SubmissionException).meters,
                (cause.cause as MeterReadSubmissionException.External).engagementAttributes
            )
        }
    }
}
