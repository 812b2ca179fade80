/*
 * Shows the details of one telco plan, either NBN or mobile, as a Conductor screen with a toolbar,
 * a header and a sectioned list. The plan arrives in the args bundle and is read once, at
 * construction. onCreateView builds the presenter from that plan and binds the widgets, and
 * onAttach and onDetach connect and release the presenter. The presenter then calls
 * showNBNViewPlan or showMobileViewPlan, which fill the header and hand the mapped sections to the
 * list adapter. Link taps in the list travel back through the presenter to navigateToWebLink.
 */
package au.com.mitenor.aglenergydev.view.viewplan.telco

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ExternalWebNavigator
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub.Setting.TelcoViewPlan
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanTabAdapter
import au.com.mitenor.aglenergydev.view.viewplan.model.TelcoViewPlanSectionMapper
import com.bluelinelabs.conductor.Controller

class TelcoViewPlanController(args: Bundle? = null) : Controller(args), TelcoViewPlanContract.View {

    private val telcoViewPlan: TelcoViewPlan
    private lateinit var presenter: TelcoViewPlanContract.Presenter

    private lateinit var toolbar: Toolbar
    private lateinit var viewPlanList: RecyclerView
    private lateinit var viewPlanListAdapter: ViewPlanTabAdapter
    private lateinit var serviceIcon: ImageView
    private lateinit var serviceType: TextView
    private lateinit var planName: TextView

    private companion object {
        const val TELCO_VIEW_PLAN = "telco_view_plan"
    }

    /**
     * Packs the plan into the args bundle under TELCO_VIEW_PLAN, so the primary constructor, which
     * takes only a Bundle, can read it back.
     */
    constructor(telcoViewPlan: TelcoViewPlan) : this(
        Bundle().apply {
            putParcelable(TELCO_VIEW_PLAN, telcoViewPlan)
        }
    )

    init {
        // Throws when no plan was supplied. If the key exists but holds null, the non-null
        // assertion below throws instead.
        val tariff = if (args != null && args.containsKey(TELCO_VIEW_PLAN)) {
            args.getParcelable<TelcoViewPlan>(TELCO_VIEW_PLAN)
        } else {
            throw IllegalArgumentException("Must pass in NBN View Plan")
        }
        // Keeps the inflated view across detach, so onCreateView, and the presenter created there,
        // are not rebuilt each time the screen is detached and reattached.
        retainViewMode = RetainViewMode.RETAIN_DETACH
        telcoViewPlan = tariff!!
    }

    override fun onAttach(view: android.view.View) {
        // Relies on onCreateView having already run, because presenter is only assigned there.
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): android.view.View {

        presenter = instanceInjector.provideTelcoViewPlanPresenter(telcoViewPlan)

        val view = inflater.inflate(R.layout.controller_telco_view_plan, container, false)

        // A link tap in a list row goes to the presenter together with that row's optional
        // analytics tag, rather than navigating directly.
        viewPlanListAdapter = ViewPlanTabAdapter(view.context) { webUrl: WebUrl, s: String? ->
            presenter.onExternalLinkSelected(webUrl, s)
        }
        toolbar = view.findView(R.id.telco_view_plan_toolbar) as Toolbar
        val backButton = AppCompatResources.getDrawable(view.context, R.drawable.ic_arrow_back_black_24dp)
        toolbar.setup(rootRouter(), router, this, backButton)

        viewPlanList = view.findView(R.id.telco_view_plan_recycler) as RecyclerView
        serviceIcon = view.findView(R.id.telco_service_icon) as ImageView
        serviceType = view.findView(R.id.telco_service_type) as TextView
        planName = view.findView(R.id.telco_service_plan_name) as TextView

        viewPlanList.adapter = viewPlanListAdapter

        return view
    }

    override fun onDetach(view: android.view.View) {
        presenter.onDetach()
    }

    override fun showNBNViewPlan(nbnViewPlan: TelcoViewPlan.NBNViewPlan) {
        // Does nothing if the controller has no view when the call arrives.
        view?.let {
            serviceIcon.setImageResource(R.drawable.ic_telco_active)
            serviceType.text = it.context.getString(R.string.service_hub_nbn_tm)
            planName.text = nbnViewPlan.planName
            // Hands the adapter the sections built from the NBN plan, using the view's context.
            viewPlanListAdapter.submitList(
                TelcoViewPlanSectionMapper(it.context).mapNBN(nbnViewPlan)
            )
        }
    }

    override fun showMobileViewPlan(mobileViewPlan: TelcoViewPlan.MobileViewPlan) {
        view?.let {
            serviceIcon.setImageResource(R.drawable.ic_mobile_active)
            serviceType.text = it.context.getString(R.string.service_hub_mobile)
            planName.text = mobileViewPlan.planName
            viewPlanListAdapter.submitList(
                TelcoViewPlanSectionMapper(it.context).mapMobile(mobileViewPlan)
            )
        }
    }

    /**
     * Navigates through the root router, not this controller's own router.
     */
    override fun navigateToWebLink(webUrl: WebUrl) {
        ExternalWebNavigator.navigateToExternalWeb(
            webUrl,
            rootRouter()
        )
    }
}
