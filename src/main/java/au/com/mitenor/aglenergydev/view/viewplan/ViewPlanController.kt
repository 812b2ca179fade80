/*
 * Shows the plan for one account and fuel resource: a header, an optional action menu, and a
 * two-tab pager of features and rates, all driven by a presenter. The presenter is created in
 * onCreateView and attached in onAttach. It then calls back through the contract methods, for
 * example showLoading, showError, showHeader, showMenu and showViewPlanItems. showViewPlanItems
 * maps the response, builds a fresh pager adapter and links the tabs to the pages through a
 * TabLayoutMediator, which onDetach detaches. The account and resource travel in the args Bundle,
 * so the Bundle constructor alone can rebuild the controller.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.clicks.ExternalWebNavigator
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.viewplan.model.ViewPlanResponse
import au.com.mitenor.aglenergydev.data.viewplan.model.ViewPlanResponseMapper
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.accessibility
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.widget.SimpleOnTabSelectedListener
import com.bluelinelabs.conductor.Controller
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ViewPlanController(args: Bundle? = null) : Controller(args),
    ViewPlanContract.View {

  private val accountNumber: String
  private val resourceType: ResourceType

  init {
    // Both keys must be present or construction throws IllegalArgumentException; after that, the
    // !! calls below fail only if a stored value is null.
    require(args != null && args.containsKey(ACCOUNT_NUMBER) && args.containsKey(RESOURCE))
    accountNumber = args.getString(ACCOUNT_NUMBER)!!
    resourceType = args.getParcelable(RESOURCE)!!
    // RETAIN_DETACH keeps the inflated view while detached, so the lateinit view fields stay bound
    // across a detach and reattach.
    retainViewMode = RetainViewMode.RETAIN_DETACH
  }

  /**
   * Packs the two values under the same keys that the init block checks.
   */
  constructor(
    account: String,
    resource: ResourceType
  ) : this(
      Bundle().apply {
        putParcelable(RESOURCE, resource)
        putString(ACCOUNT_NUMBER, account)
      }
  )

  /**
   * Assigned in onCreateView, so reading it before the view exists throws
   * UninitializedPropertyAccessException.
   */
  lateinit var presenter: ViewPlanContract.Presenter

  private lateinit var toolbar: Toolbar
  private lateinit var tabLayout: TabLayout
  private lateinit var pager: ViewPager2
  private lateinit var loadingProgress: View
  private lateinit var errorView: ErrorDialogViewDeprecated
  private lateinit var resourceTitle: TextView
  private lateinit var resourceContractType: TextView
  private lateinit var actionMenu: ImageButton
  private lateinit var planResourceIcon: ImageView
  private lateinit var viewPagerAdapter: ViewPlanPagerAdapter
  /**
   * Cleared by the first onTabSelected call, so the selection made when the tabs are first
   * populated is not reported.
   */
  private var screenFirstTimeOpen = true
  private var tabLayoutMediator: TabLayoutMediator? = null

  private fun setup(toolbar: Toolbar) {
    // Back navigation is wired only when the root router holds more than one controller; with a
    // backstack size of 1 the toolbar keeps whatever listener it had.
    if (rootRouter().backstackSize > 1) {
      toolbar.setNavigationOnClickListener { router.popController(this) }
    }
  }

  override fun navigateToWebLink(url: WebUrl) {
    ExternalWebNavigator.navigateToExternalWeb(url, rootRouter())
  }

  override fun onAttach(view: View) {
    // Runs on every attach because onDetach swaps the back listener for a no-op.
    setup(toolbar)
    presenter.onAttach(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.controller_view_plan, container, false)
    view.apply {
      toolbar = findView(R.id.view_plan_toolbar)
      // A presenter bound to this account number is created for each inflated view.
      presenter = instanceInjector.provideViewPlanPresenter(accountNumber)
      tabLayout = findView(R.id.view_plan_tab_layout)
      pager = findView(R.id.view_plan_pager)
      loadingProgress = findView(R.id.view_plan_progress_container)
      errorView = findView(R.id.view_plan_error)
      resourceTitle = findView(R.id.view_plan_resource_title)
      resourceContractType = findView(R.id.view_plan_resource_contract_type)
      actionMenu = findView(R.id.view_plan_action_menu)
      planResourceIcon = findView(R.id.view_plan_resource_icon)
      // With accessibility on, the icon is hidden, although showHeader still sets its image.
      if (context.accessibility) planResourceIcon.visibility = View.GONE

    }
    return view
  }

  override fun onDetach(view: View) {
    // replace the back navigation listener with a no-op
    toolbar.setNavigationOnClickListener { }
    // Unlinks the tabs from the pager; showViewPlanItems creates and attaches a new mediator.
    tabLayoutMediator?.detach()
  }

  override fun showError(cause: Throwable) {
    loadingProgress.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    // Loading is hidden first so only the error shows; a retry is handed back to the presenter.
    errorView.showError(cause, onRetry = { presenter.onRetry() })
  }

  override fun showHeader(title: String, subtitle: String, productName: String) {
    resourceTitle.text = title
    // A product name "A" and subtitle "B" display as "A B".
    resourceContractType.text = "$productName $subtitle"
    planResourceIcon.apply {
      // Every resource type other than Gas gets the electricity icon.
      if (resourceType == ResourceType.Gas) {
        setImageResource(R.drawable.ic_fuel_gas_on)
      } else setImageResource(R.drawable.ic_fuel_electricity_on)

    }
  }

  override fun showLoading() {
    loadingProgress.showWithFocus()
  }

  override fun showMenu(resource: String, changePlan: WebUrl) {
    actionMenu.visibility = View.VISIBLE
    // The presenter hears about the menu before it opens; change-plan goes back through the
    // presenter with the URL captured here.
    actionMenu.setOnClickListener {
      presenter.onActionMenu()
      ViewPlanActionMenu(
          context = view!!.context,
          resource = resource,
          accountNumber = accountNumber,
          onChangePlan = {
            presenter.onChangePlan(changePlan)
          })
          .show()
    }
  }

  override fun showViewPlanItems(item: ViewPlanResponse) {
    loadingProgress.visibility = View.GONE
    errorView.visibility = View.GONE
    val mappedPlan = ViewPlanResponseMapper.mapViewPlanRate(
        item,
        view!!.context
    )

    // Each call builds a new adapter, replacing the pages shown before.
    viewPagerAdapter =
        ViewPlanPagerAdapter(this, mappedPlan)

    pager.adapter = viewPagerAdapter

    // Titles follow the adapter's positions: 0 is features and 1 is rates; any other position gets
    // an empty title.
    tabLayoutMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
      tab.text =
        when (position) {
          0 -> {
            view!!.context.getString(R.string.view_plan_features_tab_title)
          }
          1 -> {
            view!!.context.getString(R.string.view_plan_rates_tab_title)
          }
          else -> ""
        }
    }
    tabLayout.addOnTabSelectedListener(
        object : SimpleOnTabSelectedListener() {
          override fun onTabSelected(tab: TabLayout.Tab?) {
            // the first selection is not reported to the presenter
            if (!screenFirstTimeOpen) {
              // Position 0 reports features; any other position reports rates.
              if (tab?.position == 0) {
                presenter.onFeaturesTabSelected()
              } else {
                presenter.onRateTabSelected()
              }
            }
            screenFirstTimeOpen = false
          }
        }
    )

    // Attach only after the pager adapter is set, because TabLayoutMediator.attach throws
    // IllegalStateException when the pager has no adapter.
    tabLayoutMediator?.attach()
  }

  private companion object {
    @Deprecated("Use secure way of putting into args")
    const val ACCOUNT_NUMBER = "accountNumber"
    @Deprecated("Use secure way of putting into args")
    const val RESOURCE = "resource"
  }
}
