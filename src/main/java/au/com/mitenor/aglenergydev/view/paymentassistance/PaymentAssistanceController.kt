/*
 * Shows the payment assistance options for one account and contract, and sends link taps either to
 * in-app messaging or to an external web page. The secondary constructor packs its inputs into the
 * args Bundle, and the init block rejects args that lack the account or contract number.
 * onCreateView builds the presenter and adapter from those args and binds the views. The presenter
 * is bound in onAttach and unbound in onDetach. The show methods switch between the progress,
 * content and error views.
 */
package au.com.mitenor.aglenergydev.view.paymentassistance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showRefreshError
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType

class PaymentAssistanceController(
    args: Bundle? = null
) : Controller(args), PaymentAssistanceContract.View {

    /**
     * Created in onCreateView, so it must not be touched before the view exists; onAttach,
     * onDetach and the show methods all rely on that order.
     */
    private lateinit var presenter: PaymentAssistanceContract.Presenter
    private lateinit var content: RecyclerView
    private lateinit var loadingProgress: View
    private lateinit var errorView: ErrorDialogViewDeprecated

    private lateinit var paymentAssistanceItemAdapter: PaymentAssistanceAdapter
    private lateinit var toolbar: Toolbar

    /**
     * Storing everything in args lets Conductor rebuild the controller through the Bundle
     * constructor; hasBill and hasBillSmoothing default to false.
     */
    constructor(
        accountNumber: String,
        contractNumber: String,
        hasBill: Boolean = false,
        hasBillSmoothing: Boolean = false
    ) : this(
        Bundle().apply {
            putString(ACCOUNT_NUMBER_KEY, accountNumber)
            putString(CONTRACT_NUMBER_KEY, contractNumber)
            putBoolean(HAS_BILLING_KEY, hasBill)
            putBoolean(HAS_BILL_SMOOTHING_KEY, hasBillSmoothing)
        }
    )

    init {
        // RETAIN_DETACH keeps the inflated view across detach, so the lateinit view fields stay
        // valid on reattach.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
        // Only the two numbers are required; missing boolean flags are read as false in
        // onCreateView.
        if (args == null || !args.containsKey(ACCOUNT_NUMBER_KEY) || !args.containsKey(CONTRACT_NUMBER_KEY)) {
            throw IllegalArgumentException("Must pass in account number and contract number")
        }
    }

    override fun navigateToWebUrl(link: WebUrl) {
        // A link equal to the mapper's messaging link opens MessagingController tagged with this
        // entry point; any other link opens ExternalWebController.
        rootRouter().navigateToController(
            if (link == PaymentAssistanceItemMapper.getMessagingLink()) {
                MessagingController(PAYMENT_ASSISTANCE_ENTRY_POINT)
            } else {
                ExternalWebController(link)
            }
        )
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
        // Runs on every attach, because onDetach clears the navigation click listener.
        toolbar.setup(rootRouter(), router, this)
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // POP_ENTER means this screen is showing again after a controller above it was popped, for
        // example on return from messaging, so the data is reloaded.
        if (changeType == ControllerChangeType.POP_ENTER)
            presenter.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, viewState: Bundle?): View {
        // The non-null assertions are backed by the init check, which guarantees both numbers are
        // in args.
        presenter = instanceInjector.providePaymentAssistancePresenter(
            args.getString(ACCOUNT_NUMBER_KEY)!!,
            args.getString(CONTRACT_NUMBER_KEY)!!,
            args.getBoolean(HAS_BILLING_KEY, false),
            args.getBoolean(HAS_BILL_SMOOTHING_KEY, false)
        )

        // Each item tap is handed to the presenter, which may in turn call navigateToWebUrl.
        paymentAssistanceItemAdapter = PaymentAssistanceAdapter(presenter::onLinkSelected)

        return inflater.inflate(R.layout.controller_payment_assistance, container, false).apply {
            content = findView<RecyclerView>(R.id.assistance_recyclerview).apply {
                adapter = paymentAssistanceItemAdapter
            }
            loadingProgress = findView(R.id.progress_container)
            errorView = findView(R.id.assistance_error)
            toolbar = findView<Toolbar>(R.id.assistance_toolbar).apply {
                setAsAccessibilityHeading()
            }
        }
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
        toolbar.setNavigationOnClickListener { }
    }

    override fun showAssistanceOptions(assistance: PaymentAssistance) {
        // Exactly one of progress, content and error ends up visible here and in showError.
        loadingProgress.isVisible = false
        content.isVisible = true
        errorView.isVisible = false

        // Requires an attached activity, which the mapper is given for building items.
        paymentAssistanceItemAdapter.submitList(
            PaymentAssistanceItemMapper.map(assistance, activity!!)
        )
    }

    override fun showError(cause: Throwable) {
        loadingProgress.isVisible = false
        content.isVisible = false
        errorView.isVisible = true

        errorView.showError(cause) { presenter.onRetry() }
    }

    override fun showLoading() {
        // Only reveals the progress view; content or error visibility is left as it was.
        loadingProgress.isVisible = true
    }

    override fun showRefreshError(cause: Throwable) {
        loadingProgress.isVisible = false

        val presentableException = PresentableExceptionMapperDeprecated.map(cause, resources!!)
        // Hides just the progress view, so already loaded content stays on screen; the mapped
        // exception decides whether a retry option is offered.
        showRefreshError(presentableException.enableRetry, presenter::onRetry)
    }

    companion object {
        /**
         * Bundle keys shared by the secondary constructor, the init check and onCreateView.
         */
        private const val ACCOUNT_NUMBER_KEY = "account_number"
        private const val CONTRACT_NUMBER_KEY = "contract_number"
        private const val HAS_BILLING_KEY = "has_bill"
        private const val HAS_BILL_SMOOTHING_KEY = "has_bill_smoothing"
        private const val PAYMENT_ASSISTANCE_ENTRY_POINT = "paymentAssistance"
    }
}
