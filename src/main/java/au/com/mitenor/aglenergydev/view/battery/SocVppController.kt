/*
 * Shows a closable screen with two tabs, state of charge and virtual power plant, paged by a
 * ViewPager2 whose pages come from SocVppPagerAdapter for the given contract. onCreateView builds
 * the views, the adapter and the TabLayoutMediator. onAttach and onDetach then attach and detach
 * the mediator and the page callback in matching pairs.
 */
package au.com.mitenor.aglenergydev.view.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager2.widget.ViewPager2

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.view.util.findView

import com.bluelinelabs.conductor.Controller
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SocVppController : Controller {

    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager2
    private lateinit var closeButton: AppCompatImageButton
    private lateinit var stateOfChargeDetailsPeriod: TextView
    private lateinit var viewPagerAdapter: SocVppPagerAdapter
    private lateinit var tabLayoutMediator: TabLayoutMediator
    private var contract: EnergyContract

    // The details period is only shown on the first (state of charge) page
    private val changeNavigationTextCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            stateOfChargeDetailsPeriod.visibility = if (position == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Packs the arguments into a Bundle so every construction goes through the Bundle constructor,
     * which is the one Conductor uses when it recreates the controller.
     */
    constructor(contract: EnergyContract, cide: String? = null) : this(
        Bundle().apply {
            putParcelable(CONTRACT_KEY, contract)
            putString(CIDE_KEY, cide)
        }
    )

    constructor(args: Bundle? = null) : super(args) {
        // A missing contract key fails fast with IllegalArgumentException; a key that is present
        // but holds null fails instead at the non-null assertion.
        if (args != null && args.containsKey(CONTRACT_KEY)) {
            contract = args.getParcelable<EnergyContract>(CONTRACT_KEY)!!
        } else {
            throw IllegalArgumentException("Must pass in a contract ID")
        }

        // Keeps the view while detached, so the lateinit fields set in onCreateView stay valid
        // across detach and reattach.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun onAttach(view: View) {
        // Relies on onCreateView having set tabLayoutMediator and pager first; each attach and
        // registration here is undone in onDetach.
        tabLayoutMediator.attach()
        pager.registerOnPageChangeCallback(changeNavigationTextCallback)
    }

    override fun onDetach(view: View) {
        tabLayoutMediator.detach()
        pager.unregisterOnPageChangeCallback(changeNavigationTextCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.controller_soc_vpp, container, false)

        // The cide argument may be null when the controller was created without one.
        viewPagerAdapter = SocVppPagerAdapter(this, contract, args.getString(CIDE_KEY))

        pager = rootView.findView(R.id.pager)
        pager.adapter = viewPagerAdapter

        tabLayout = rootView.findView(R.id.tab_layout)
        tabLayoutMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
            configureTab(rootView, tab, position)
        }

        stateOfChargeDetailsPeriod = rootView.findView(R.id.state_of_charge_details_period)

        closeButton = rootView.findView(R.id.state_of_charge_vpp_close_button)
        closeButton.setOnClickListener {
            router.popCurrentController()
        }

        return rootView
    }

    /**
     * Tabs beyond position 1 get empty text; the content description copies the text so screen
     * readers announce the same label.
     */
    private fun configureTab(view: View, tab: TabLayout.Tab, position: Int) {
        tab.text = when (position) {
            0 -> {
                view.context.getString(R.string.state_of_charge)
            }
            1 -> {
                view.context.getString(R.string.virtual_power_plant)
            }
            else -> ""
        }
        tab.contentDescription = tab.text
    }

    private companion object {
        const val CONTRACT_KEY = "contract"
        const val CIDE_KEY = "cide"
    }
}
