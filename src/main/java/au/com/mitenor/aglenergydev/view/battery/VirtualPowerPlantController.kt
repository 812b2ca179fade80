/*
 * This Conductor screen lists virtual power plant data in a RecyclerView and switches between
 * loading, error and list states as its presenter calls back. Its arguments travel in a Bundle so
 * the controller can be rebuilt, and the init block reads the contract from that Bundle. The
 * presenter is created in onCreateView and attached and detached along with the view. List item
 * clicks reach the presenter through adapter callbacks. Web links and granular usage are opened
 * through the root router rather than this page's own router.
 */
package au.com.mitenor.aglenergydev.view.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ExternalWebNavigator
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import au.com.mitenor.aglenergydev.view.battery.model.VirtualPowerPlantSectionMapper
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.battery.GranularEnergyUsageController
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.HeaderItemDecoration
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getItemDecorations
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import com.bluelinelabs.conductor.Controller
import org.threeten.bp.ZonedDateTime

class VirtualPowerPlantController(args: Bundle? = null) : Controller(args), VirtualPowerPlantContract.View {

  private companion object {
    const val CONTRACT_KEY = "contract"
    const val CIDE_KEY = "cide"
  }

  private lateinit var presenter: VirtualPowerPlantContract.Presenter
  private lateinit var virtualPowerPlantRecycler: RecyclerView
  private lateinit var listAdapter: VirtualPowerPlantListAdapter
  private lateinit var loadingView: View
  private lateinit var errorView: ErrorDialogViewDeprecated
  private var contract: EnergyContract

  /**
   * Putting the values into args lets Conductor rebuild the controller from its Bundle constructor
   * after the state is restored.
   */
  constructor(contract: EnergyContract, cide: String? = null) : this(Bundle().apply {
    putParcelable(CONTRACT_KEY, contract)
    putString(CIDE_KEY, cide)
  })

  init {
    // A missing contract key fails here, when the controller is built, instead of later in
    // onCreateView.
    if (args == null || !args.containsKey(CONTRACT_KEY)) {
      throw IllegalArgumentException("Must pass in a contract ID")
    }
    contract = args.getParcelable(CONTRACT_KEY)!!
    // RETAIN_DETACH keeps the inflated view while the controller is detached, so reattaching does
    // not run onCreateView again.
    retainViewMode = RetainViewMode.RETAIN_DETACH
  }

  override fun onAttach(view: View) {
    // The presenter is assigned in onCreateView, which Conductor runs before onAttach.
    presenter.onAttach(this)
  }

  override fun onDetach(view: View) {
    presenter.onDetach()
  }

  override fun displayVirtualPowerPlant(vpp: VirtualPowerPlant) {
    loadingView.visibility = View.GONE
    errorView.visibility = View.GONE
    virtualPowerPlantRecycler.visibility = View.VISIBLE
    // The mapper turns the domain model into list sections, and it needs resources, which are
    // present while the controller is attached.
    listAdapter.submitList(VirtualPowerPlantSectionMapper.map(vpp, resources!!))
  }

  override fun navigateToWebLink(webUrl: WebUrl) {
    ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
  }

  override fun navigateToGranularEnergyUsage(
    contract: EnergyContract,
    cide: String?,
    eventStartDateTime: ZonedDateTime,
    eventEndDateTime: ZonedDateTime
  ) {
    // The screen is pushed on the root router so that it covers the whole activity and not only
    // this pager page.
    rootRouter().navigateToController(
      GranularEnergyUsageController(
        contract,
        cide,
        eventStartDateTime,
        eventEndDateTime
      )
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?
  ): View {
    presenter = getInstanceInjector().provideVirtualPowerPlantPresenter(
      contract,
      args.getString(CIDE_KEY)
    )

    val view = inflater.inflate(R.layout.controller_virtual_power_plant, container, false)

    loadingView = view.findView(R.id.virtual_power_plant_loading)
    errorView = view.findView(R.id.virtual_power_plant_error)

    // The lambdas read presenter when an item is clicked, so they call the presenter assigned most
    // recently.
    listAdapter =
      VirtualPowerPlantListAdapter(
        onSalesFindOutMoreSelected = { presenter.onSalesFindOutMoreSelected(it) },
        onByobFindOutMoreSelected = { presenter.onByobFindOutMoreSelected(it) },
        onByobEventSelected = { start, end -> presenter.onByobEventSelected(start, end) },
      )

    virtualPowerPlantRecycler = view.findView(R.id.virtual_power_plant_recycler)
    virtualPowerPlantRecycler.adapter = listAdapter

    // An existing HeaderItemDecoration is removed first, so that only one is ever installed.
    val headerDecoration =
      virtualPowerPlantRecycler.getItemDecorations().find { it is HeaderItemDecoration }

    if (headerDecoration != null) {
      virtualPowerPlantRecycler.removeItemDecoration(headerDecoration)
    }

    virtualPowerPlantRecycler.addItemDecoration(HeaderItemDecoration(listAdapter))

    return view
  }

  override fun showError(cause: Throwable) {
    loadingView.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    // INVISIBLE rather than GONE keeps the list's space in the layout.
    virtualPowerPlantRecycler.visibility = View.INVISIBLE
    errorView.showError(cause) { presenter.onRetry() }
  }

  override fun showLoading() {
    loadingView.showWithFocus()
    virtualPowerPlantRecycler.visibility = View.INVISIBLE
    errorView.visibility = View.GONE
  }
}
