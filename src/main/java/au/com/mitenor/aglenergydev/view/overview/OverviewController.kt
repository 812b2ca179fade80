/*
 * Renders the account overview screen as a Conductor controller and forwards user actions to a
 * presenter, which drives the screen back through the OverviewContract.View methods. onCreateView
 * inflates the layout, gets the presenter and singletons from the injectors, binds every view
 * field and wires the list adapter's callbacks to presenter methods. The presenter is attached in
 * onAttach and detached in onDetach, so view updates arrive only in that window. Each show method
 * switches visibility among the loading spinner, the error view and the content, and each navigate
 * method pushes a new controller onto the root router.
 */
package au.com.mitenor.aglenergydev.view.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Environment
import au.com.mitenor.aglenergydev.data.entity.data.isServiceHubEnabled
import au.com.mitenor.aglenergydev.data.offer.model.Offers
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.telco.TelecommunicationService
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.battery.BatteryReadingsController
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.common.router.HorizontalRouterTransaction
import au.com.mitenor.aglenergydev.view.common.router.VerticalRouterTransaction
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralController
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSectionMapper
import au.com.mitenor.aglenergydev.view.overview.model.UsageNavigationMapper
import au.com.mitenor.aglenergydev.view.servicehub.telco.TelcoServiceHubController
import au.com.mitenor.aglenergydev.view.solarhealth.SolarHealthController
import au.com.mitenor.aglenergydev.view.usage.NBNServicePreviewController
import au.com.mitenor.aglenergydev.view.usage.battery.BatteryUsageController
import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsageController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAccessibilityLabel
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showRefreshError as showControllerRefreshError
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.dpToPx
import com.bluelinelabs.conductor.Controller
import app.clicks.ExternalWebNavigator.navigateToExternalWeb

/**
 * JvmOverloads emits both a no-argument and a Bundle constructor, the forms Conductor uses when it
 * recreates a controller.
 */
class OverviewController @JvmOverloads constructor(args: Bundle? = null) :
    Controller(args), OverviewContract.View {

  /**
   * Every lateinit field here is assigned in onCreateView, so any callback that reaches the
   * controller before a view exists throws UninitializedPropertyAccessException.
   */
  private lateinit var presenter: OverviewContract.Presenter
  private lateinit var content: ViewGroup
  private lateinit var messagingButton: View
  private lateinit var messagingBadge: AppCompatImageView
  private lateinit var primaryOfferTile: ViewGroup
  private lateinit var secondaryOfferTile: ViewGroup
  private lateinit var loadingProgress: View
  private lateinit var errorView: ErrorDialogViewDeprecated
  private lateinit var overviewHeadingTitle: TextView
  private lateinit var overviewRecyclerView: RecyclerView
  /**
   * Typed as ListAdapter so that submitList diffs each new section list against the shown one
   * instead of rebinding every row.
   */
  private lateinit var overviewListAdapter: ListAdapter<OverviewSection, RecyclerView.ViewHolder>
  private lateinit var secondaryOfferTopDivider: View
  private lateinit var environment: Environment
  private lateinit var featureRepository: FeatureRepository

  init {
    // RETAIN_DETACH keeps the inflated view when the controller detaches, so reattaching does not
    // rerun onCreateView and the bound fields keep their views.
    setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH)
  }

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?
  ): View {
    // A fresh presenter is fetched on each view creation, so a recreated view gets a new presenter
    // rather than the one from the previous view.
    presenter =
        getInstanceInjector().provideOverviewPresenter()
    environment =
        getSingletonInjector().provideEnvironment()
    featureRepository =
        getSingletonInjector().provideFeatureRepository()

    val view = inflater.inflate(R.layout.controller_overview, container, false)
    overviewRecyclerView = view.findView(R.id.overview_recycler_view)
    // Each adapter callback only relays its arguments to the matching presenter method. The
    // battery callback drops its third argument, so that value never reaches the presenter.
    overviewListAdapter =
        OverviewListAdapter(
            onBatterySelected = { resourceType, meterType, _, meterState, servicePlanApiReference, hardwareManufacture ->
              presenter.onBatterySelected(resourceType, meterType, meterState, servicePlanApiReference, hardwareManufacture)
            },
            onSolarDetailsSelected = presenter::onSolarHealthCheckSelected,
            onEnergyProductSelected = { resourceType, meterType, hasDevConnection, meterState, accountNumber, servicePlanAPIRef, greenPower ->
              presenter.onEnergyProductSelected(resourceType, meterType, hasDevConnection, meterState, accountNumber, servicePlanAPIRef, greenPower)
            },
            onEnergyTooltipSelected = { tooltip ->
              presenter.onEnergyTooltipSelected(tooltip)
            },
            onSimActivationSelected = { presenter.onSimActivationSelected() },
            onEnergyErrorDisplay = { errorType -> presenter.onEnergyErrorDisplay(errorType) },
            onEnergyErrorMessageSelected = { errorType, accountNumber ->
              presenter.onEnergyErrorMessageSelected(errorType, accountNumber)
            },
            onMobileProductSelected = { productStatus, isDynamic, serviceType, amount, subscriberId, autoPayCapped, hasDevConnection, telcoServicePlanApiRef ->
              presenter.onMobileProductSelected(productStatus, isDynamic, serviceType, amount, subscriberId, autoPayCapped, hasDevConnection, telcoServicePlanApiRef)
            },
            onBroadbandProductSelected = { numberService, nbnSolution, isDiagnosticDebugEnabled ->
              presenter.onBroadbandProductSelected(numberService, nbnSolution, isDiagnosticDebugEnabled)
            },
            onTelcoErrorDisplay = { errorType -> presenter.onTelcoErrorDisplay(errorType) },
            onTelcoErrorMessageSelected = { errorType, accountNumber -> presenter.onTelcoErrorMessageSelected(errorType, accountNumber)
            },
        ).apply { setHasStableIds(true) }
    // Stable ids were enabled before the adapter is attached, which lets the RecyclerView match
    // rows by id across submitList calls.
    overviewRecyclerView.adapter = overviewListAdapter
    loadingProgress = view.findView(R.id.progress_container)
    errorView = view.findView(R.id.overview_error)
    overviewHeadingTitle = view.findView(R.id.overview_header_title)
    content = view.findView(R.id.overview_container)
    messagingButton = view.findView(R.id.overview_header_messaging_button)
    messagingBadge = view.findView(R.id.overview_header_messaging_badge)
    primaryOfferTile = view.findView(R.id.primary_offer_tile_container)
    secondaryOfferTile = view.findView(R.id.secondary_offer_tile_container)
    secondaryOfferTopDivider = view.findView(R.id.secondary_offer_top_divider)
    // Marks the header title as an accessibility heading so screen readers can jump to it.
    overviewHeadingTitle.setAsAccessibilityHeading()
    return view
  }

  public override fun onAttach(view: View) {
    // Passing this controller lets the presenter call back the show and navigate methods until
    // onDetach runs.
    presenter.onAttach(this)
  }

  public override fun onDetach(view: View) {
    presenter.onDetach()
  }

  override fun showLoading() {
    loadingProgress.showWithFocus()
  }

  /**
   * Unlike showError, this only hides the spinner and leaves the content visible. Whether a retry
   * action is offered comes from the mapped exception's enableRetry flag. resources!! throws if
   * the controller has no resources yet.
   */
  override fun showRefreshError(cause: Throwable) {
    loadingProgress.visibility = View.GONE
    showControllerRefreshError(
        PresentableExceptionMapperDeprecated.map(cause, resources!!).enableRetry,
        presenter::onRetry)
  }

  /**
   * Replaces the whole content with the error view, whose retry action goes to the same
   * presenter.onRetry as the refresh error.
   */
  override fun showError(cause: Throwable) {
    loadingProgress.visibility = View.GONE
    content.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    errorView.showError(cause, onRetry = { presenter.onRetry() })
  }

  /**
   * The click listener is replaced on each call, so a tap always passes the isTelcoOnly value from
   * the latest call.
   */
  override fun showMessaging(enabled: Boolean, isTelcoOnly: Boolean) {
    when {
      enabled -> {
        messagingButton.visibility = View.VISIBLE
        messagingButton.setOnClickListener { presenter.onMessagingSelected(isTelcoOnly) }
      }
      else -> messagingButton.visibility = View.GONE
    }
  }

  override fun showMessageBadge(shouldShowBadge: Boolean) {
    when {
      shouldShowBadge -> messagingBadge.visibility = View.VISIBLE
      else -> messagingBadge.visibility = View.GONE
    }
  }

  /**
   * The error and loading views are hidden before the content is shown, so a successful reload
   * clears an earlier full-screen error. view!! requires a created view. The mapper is built on
   * every call from the view's context, and the service hub flag is read fresh from the feature
   * repository each time.
   */
  override fun showOverview(overview: au.com.mitenor.aglenergydev.domain.overview.model.Overview) {
    loadingProgress.visibility = View.GONE
    errorView.visibility = View.GONE
    content.visibility = View.VISIBLE
    val overviewSectionMapper = OverviewSectionMapper(view!!.context)
    overviewListAdapter.submitList(
        overviewSectionMapper.map(overview, featureRepository.enabled.isServiceHubEnabled()))
  }

  /**
   * Each tile is filled and shown when its offer exists and hidden when it is null. The two tiles
   * are handled independently, so either can show alone.
   */
  override fun showOffers(offers: Offers) {
    offers.primary
        ?.let { primaryOffer ->
          primaryOfferTile.apply {
            findView<TextView>(R.id.primary_offer_headline).text = primaryOffer.headLine
            findView<TextView>(R.id.primary_offer_summary).text = primaryOffer.summary
            // A null urlText falls back to the "see more" string, and the same text is used for
            // both the link label and the accessibility label.
            val urlTextOrFallback =
                primaryOffer.urlText
                    ?: context.getString(R.string.see_more)

            findView<TextView>(R.id.primary_offer_link_text).text =
                urlTextOrFallback
            contentDescription = primaryOffer.accessibilityDescription
            setAccessibilityLabel(urlTextOrFallback)
            // The whole primary tile is clickable, while only the inner card of the secondary tile
            // takes clicks.
            setOnClickListener { presenter.onPrimaryOfferSelected(primaryOffer) }
            visibility = View.VISIBLE
          }
        }
        ?: run {
          primaryOfferTile.visibility = View.GONE
        }

    offers.secondary
        ?.let { secondaryOffer ->
          secondaryOfferTile.apply {
            findView<TextView>(R.id.secondary_offer_headline).text = secondaryOffer.headLine
            findView<TextView>(R.id.secondary_offer_summary).text = secondaryOffer.summary
            findView<CardView>(R.id.secondary_offer_tile_details).setOnClickListener {
              presenter.onSecondaryOfferSelected(secondaryOffer)
            }
            contentDescription = secondaryOffer.accessibilityDescription
            visibility = View.VISIBLE
          }
          // While a secondary offer is shown, the divider above it gets a 32 dp bottom margin
          // converted to pixels. The layoutParams are reassigned so the view is laid out again
          // with the new margin.
          secondaryOfferTopDivider.apply {
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = dpToPx(32)
            this.layoutParams = layoutParams
          }
        }
        ?: run {
          secondaryOfferTile.visibility = View.GONE
        }
  }

  override fun navigateToMessaging(messagingEntryPoint: String) {
    rootRouter().navigateToController(
        MessagingController(messagingEntryPoint))
  }

  /**
   * Hides both tiles without touching their text or listeners, so a later showOffers call fills
   * and shows them again.
   */
  override fun hideOffer() {
    primaryOfferTile.visibility = View.GONE
    secondaryOfferTile.visibility = View.GONE
  }

  override fun navigateToTelcoServiceHub(nbnServiceHub: String, serviceType: ServiceType) {
    rootRouter().navigateToController(TelcoServiceHubController(nbnServiceHub, serviceType))
  }

  /**
   * UsageNavigationMapper picks the destination controller from the contract and the service hub
   * flag.
   */
  override fun navigateToEnergyUsage(contract: EnergyContract, isServiceHubEnabled: Boolean) {
    rootRouter().navigateToController(
        UsageNavigationMapper.map(
            contract, isServiceHubEnabled))
  }

  /**
   * The battery usage screen receives the contract's own address, and its toolbar is switched on.
   */
  override fun navigateToBatteryUsage(contract: EnergyContract) {
    rootRouter().navigateToController(
        BatteryUsageController(
            contract, contract.address, showToolbar = true))
  }

  /**
   * Pushed with an explicit vertical transaction instead of the navigateToController helper.
   */
  override fun navigateToBatteryReadings(contractNumber: String) {
    rootRouter().pushController(VerticalRouterTransaction.with(BatteryReadingsController(contractNumber)))
  }

  override fun navigateToBroadbandUsageComingSoon(nbnServiceAddress: String) {
    rootRouter().navigateToController(NBNServicePreviewController(nbnServiceAddress))
  }

  /**
   * Pushed with an explicit horizontal transaction, unlike the screens opened through
   * navigateToController.
   */
  override fun navigateToSolarHealthCheckDetails(contractNumber: String) {
    rootRouter().pushController(HorizontalRouterTransaction.with(SolarHealthController(contractNumber)))
  }

  /**
   * The external web navigator is handed the root router along with the URL.
   */
  override fun navigateToLink(url: WebUrl) {
    navigateToExternalWeb(url, rootRouter())
  }

  /**
   * An internal page is shown in an EphemeralController built from the URL string rather than
   * opened as an external link.
   */
  override fun navigateToInternalPage(url: String) {
    rootRouter().navigateToController(EphemeralController(url))
  }

  override fun navigateToMobileUsage(mobileService: TelecommunicationService.Mobile) {
    rootRouter().navigateToController(MobileUsageController(mobileService))
  }
}
