/*
 * Hosts a meter-read screen in a Conductor controller. It reads a contract id, an optional cide
 * and an optional web URL from its args bundle and builds a presenter for that contract. The
 * presenter then decides which read screen appears, and the controller swaps that screen into an
 * inner child container. When the multi-meter feature is off and a web URL was given, it opens
 * that URL in an external web controller and removes itself instead. The presenter is only created
 * in onCreateView, so onAttach and every View callback rely on that having run first.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.data.isUsageMultiMeterReadEnabled
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

class MeterReadController : Controller, MeterReadContract.View {

  @Suppress("DEPRECATION")
  constructor(
    contractId: String,
    cide: String? = null,
    webUrl: WebUrl? = null,
    meterReadCompletionListener: MeterReadResultController.MeterReadCompletionListener? = null
  ) : this(
    Bundle().apply {
      putParcelable(WEB_URL, webUrl)
      putString(CONTRACT_ID_KEY, contractId)
      putString(CIDE_KEY, cide)
    }
  ) {
    // Only a listener that is itself a Controller is kept, as the target controller. It is later
    // cast back and handed to the child read screens, so a listener that is not a Controller is
    // silently dropped.
    if (meterReadCompletionListener is Controller) {
      targetController = meterReadCompletionListener
    }
  }

  @Suppress("DEPRECATION")
  constructor(args: Bundle? = null) : super(args) {
    // Both constructors end up here, so every instance carries a contract id; the `!!` in
    // onCreateView depends on this check.
    require(args?.containsKey(CONTRACT_ID_KEY) == true) { "Must pass in a contract id" }
    // RETAIN_DETACH keeps the inflated view when the controller detaches, so the lateinit views
    // and the child router's content survive a later re-attach.
    retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
  }

  private lateinit var presenter: MeterReadContract.Presenter

  private lateinit var componentContainer: ChangeHandlerFrameLayout
  private lateinit var childRouter: Router
  private lateinit var loadingView: View
  private lateinit var errorView: ErrorDialogViewDeprecated

  @Suppress("DEPRECATION")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
    presenter = getInstanceInjector().provideMeterReadPresenter(
      contractId = args.getString(CONTRACT_ID_KEY)!!,
      cide = args.getString(CIDE_KEY)
    )
    val view = inflater.inflate(R.layout.controller_meter_read, container, false).apply {
      loadingView = findView(R.id.meter_read_progress)
      errorView = findView(R.id.meter_read_error) as ErrorDialogViewDeprecated
      componentContainer = findView(R.id.ephemeral_meter_container) as ChangeHandlerFrameLayout
    }
    // The child router is bound to the inner container. The display methods replace its root
    // rather than push, so at most one read screen is stacked there.
    childRouter = getChildRouter(componentContainer)
    return view
  }

  @Suppress("DEPRECATION")
  override fun onAttach(view: View) {
    val webUrl = args.getParcelable<WebUrl>(WEB_URL)
    // Feature disabled with a URL present means redirect and pop. Feature enabled, or no URL,
    // means the presenter attaches. On the redirect path the presenter is never attached.
    if (!getSingletonInjector().provideFeatureRepository().enabled.isUsageMultiMeterReadEnabled() && webUrl != null) {
      rootRouter().navigateToController(ExternalWebController(webUrl = webUrl))
      router.popController(this)
    } else {
      presenter.onAttach(this)
    }
  }

  override fun onDetach(view: View) {
    presenter.onDetach()
  }

  override fun showLoading() {
    loadingView.showWithFocus()
  }

  override fun hideLoading() {
    loadingView.visibility = View.GONE
  }

  @Suppress("DEPRECATION")
  override fun displaySubmittableSingleMeterRead(
    meterRead: MeterRead,
    contractId: String,
    cide: String?
  ) {
    // Hides any error panel left from a failed load, e.g. after a retry succeeds.
    errorView.visibility = View.GONE
    childRouter.setRoot(
      RouterTransaction.with(
        SubmittableSingleRegisterReadController(
          meterRead = meterRead,
          contractId = contractId,
          cide = cide,
          meterReadCompletionListener = targetController as? MeterReadResultController.MeterReadCompletionListener
        )
      )
    )
  }

  @Suppress("DEPRECATION")
  override fun displayMultiMeterMultiRegisterMeterRead(
    meterRead: MeterRead,
    contractId: String,
    cide: String?
  ) {
    errorView.visibility = View.GONE
    childRouter.setRoot(
      RouterTransaction.with(
        MultiMeterMultiRegisterReadController(
          meterRead = meterRead,
          contractId = contractId,
          cide = cide,
          meterReadCompletionListener = targetController as? MeterReadResultController.MeterReadCompletionListener
        )
      )
    )
  }

  override fun showError(cause: Throwable) {
    loadingView.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    // Retry is delegated to the presenter rather than handled here.
    errorView.showError(cause = cause, onRetry = { presenter.onRetry() })
  }

  private companion object {
    /**
     * These strings key the args bundle. Changing one stops bundles restored from saved state from
     * being read.
     */
    @Deprecated("Please use WEB_URL")
    const val WEB_URL = "web_url"
    @Deprecated("Please use WEB_URL.EXTRA_CONTRACT_ID")
    const val CONTRACT_ID_KEY = "contract_id"
    @Deprecated("Deprecated key")
    const val CIDE_KEY = "cide"
  }
}
