/*
 * Hosts a screen that resolves a URL into a Deeplink through its presenter, then shows the
 * matching screen inside a child router. The presenter calls back showLoading, showDeeplink or
 * showError, and each one switches which of the progress, content and error views is visible.
 * Views and injected dependencies are bound in onCreateView, so the presenter exists before
 * onAttach hands it this view.
 */
package au.com.mitenor.aglenergydev.view.ephemeral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.common.Environment
import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsController
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListController
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.meterread.MeterReadController
import au.com.mitenor.aglenergydev.view.solarhealth.SolarHealthController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler

class EphemeralController(args: Bundle?) : Controller(args), EphemeralContract.View {

    /**
     * Stores the URL in the args bundle under URL_KEY, so the init check passes and onCreateView
     * can read it back when the controller is recreated from its args.
     */
    constructor(url: String) : this(Bundle().apply {
        putString(URL_KEY, url)
    })

    init {
        // A null args bundle also fails here, because the safe call yields null rather than true.
        require(args?.containsKey(URL_KEY) == true) { "Must pass in an url" }

        // RETAIN_DETACH keeps the inflated view through detach, so the lateinit view fields stay
        // bound when the controller is reattached.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    private lateinit var analytics: Analytics
    private lateinit var environment: Environment

    private lateinit var presenter: EphemeralContract.Presenter

    private lateinit var componentContainer: ChangeHandlerFrameLayout
    private lateinit var childRouter: Router

    private lateinit var progressContainer: ViewGroup
    private lateinit var errorView: ErrorDialogViewDeprecated

    /**
     * Hides progress and error and shows the content container, then puts the screen for this link
     * at the root of the child router.
     */
    override fun showDeeplink(link: Deeplink) {
        progressContainer.visibility = View.GONE
        componentContainer.visibility = View.VISIBLE
        errorView.visibility = View.GONE

        // Each branch passes the link's own fields to its screen; for example, Deeplink.Web hands
        // link.link to ExternalWebController.
        val controller = when (link) {
            is Deeplink.Usage -> EphemeralChildController(link)
            is Deeplink.BillList -> BillListController(link.cide)
            is Deeplink.BillDetails -> {
                // Only a billType of exactly "energy" maps to EnergyBillDetailsController, which
                // gets the bill identifier and cide.
                when (link.billType) {
                    "energy" -> EnergyBillDetailsController(link.billIdentifier, link.cide)
                    else -> TODO("Telco bill details deeplinking")
                }
            }
            is Deeplink.Messaging -> MessagingController(entryPoint = link.entryPoint, cide = link.cide)
            is Deeplink.MeterRead -> MeterReadController(link.contractNumber, link.cide, webUrl = link.external)
            is Deeplink.SolarHealthCheck -> SolarHealthController(contractNumber = link.contractNumber)
            is Deeplink.Web -> ExternalWebController(link.link)
        }

        // setRoot replaces the whole child backstack, so a later showDeeplink call swaps the
        // screen instead of stacking it; the fade runs on both push and pop.
        childRouter.setRoot(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler())
        )
    }

    override fun showError(cause: Throwable) {
        progressContainer.visibility = View.GONE
        componentContainer.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        // The retry callback makes the presenter rebuild and resubscribe the request, which sends
        // this view back through showLoading.
        errorView.showError(cause) {
            presenter.onRetry()
        }
    }

    /**
     * Only the progress container changes here; the other views keep the visibility the last state
     * gave them.
     */
    override fun showLoading() {
        progressContainer.showWithFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_ephemeral, container, false)

        // The !! depends on the init check that URL_KEY is present in args.
        presenter = getInstanceInjector().provideEphemeralPresenter(args.getString(URL_KEY)!!)
        analytics = getSingletonInjector().provideAnalytics()
        environment = getSingletonInjector().provideEnvironment()

        progressContainer = view.findView(R.id.progress_container)
        errorView = view.findView(R.id.error)

        componentContainer = view.findView(R.id.ephemeral_container)
        // Both showDeeplink and the change listener in onAttach use this router.
        childRouter = getChildRouter(componentContainer)

        return view
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    // Pops this controller once its child backstack has become empty.
    override fun onAttach(view: View) {
        // Attaching the presenter starts the request whose states call back into this view.
        presenter.onAttach(this)

        childRouter.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
            override fun onChangeStarted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
            }

            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
                // A completed change that leaves zero children means the last screen was popped,
                // for example by backing out of the single screen set by showDeeplink, so nothing
                // is left to host.
                if (childRouter.backstackSize == 0) {
                    router.popController(this@EphemeralController)
                }
            }
        })
    }

    companion object {
        private const val URL_KEY = "url"
    }
}
