/*
 * Shows a tab strip for one energy contract, and the selected tab's usage screen in a child router
 * below it. The contract and an optional cide string travel in the args bundle. onCreateView
 * builds two indicators from the same contract, battery first and traditional second, and adds one
 * icon tab for each. The tab listener passes the selected position to showUsageDetail, which uses
 * it as an index into contractIndicators. The tab order and the list order must therefore stay the
 * same.
 */
package au.com.mitenor.aglenergydev.view.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.usage.battery.BatteryUsageController
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.pushControllerWithTag
import au.com.mitenor.aglenergydev.view.widget.SimpleOnTabSelectedListener
import com.bluelinelabs.conductor.Controller
import com.google.android.material.tabs.TabLayout

class EnergyUsageContractsController(
    args: Bundle? = null
) : Controller(args) {

    companion object {
        private const val CONTRACT_KEY = "property"
        private const val CIDE_KEY = "cide"
    }

    /**
     * Packs the values into the bundle that the primary constructor checks. A null cide is stored
     * as null and is read back as null in showUsageDetail.
     */
    constructor(contract: EnergyContract, cide: String? = null) : this(
        Bundle().apply {
            putParcelable(CONTRACT_KEY, contract)
            putString(CIDE_KEY, cide)
        }
    )

    private lateinit var contractIndicators: List<ContractIndicator>

    private lateinit var tabLayout: TabLayout
    private lateinit var usageDetailContainer: ViewGroup

    init {
        // Construction fails unless the contract key is present. The non-null assertion when the
        // contract is read in onCreateView relies on this check.
        if (args?.containsKey(CONTRACT_KEY) != true) {
            throw IllegalArgumentException("Must pass in a contract")
        }
        // RETAIN_DETACH keeps the view while the controller is only detached, so the tabs are not
        // rebuilt on every reattach.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.controller_usage_contracts_host, container, false
        ).apply {
            val contract = args.getParcelable<EnergyContract>(CONTRACT_KEY)!!
            tabLayout = findView(R.id.usage_contracts_tabs)
            usageDetailContainer = findView(R.id.usage_contract_detail_container)

            // Position 0 is always Battery and position 1 is always Traditional. Tab positions map
            // straight onto this list.
            contractIndicators = listOf(
                ContractIndicator.Battery(contract),
                ContractIndicator.Traditional(contract)
            )

            // The listener is registered before any tab is added, so every selection change
            // reaches showUsageDetail. A null tab falls back to position 0, the battery indicator.
            tabLayout.addOnTabSelectedListener(object : SimpleOnTabSelectedListener() {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    showUsageDetail(tab?.position ?: 0, contract.address)
                }
            })

            contractIndicators.forEach { indicator ->
                when (indicator) {
                    is ContractIndicator.Traditional -> {
                        // The icon depends on the resource type: Gas shows the gas icon, and
                        // Electricity shows the solar or the electricity icon depending on
                        // isSolar. Any other type gets no image, but its contentDescription is
                        // still the type's toString.
                        val resourceType = indicator.contract.resourceType
                        tabLayout.newTab()
                            .setCustomView(
                                (tabLayout.inflate(R.layout.item_usage_contract_tab) as ImageView).apply {
                                    when (resourceType) {
                                        ResourceType.Gas -> setImageDrawable(
                                            AppCompatResources.getDrawable(context, R.drawable.ic_resource_gas)
                                        )

                                        is ResourceType.Electricity -> setImageDrawable(
                                            AppCompatResources.getDrawable(
                                                context,
                                                if (resourceType.isSolar) R.drawable.ic_resource_solar
                                                else R.drawable.ic_resource_elec
                                            )
                                        )

                                        else -> {
                                        }
                                    }
                                    contentDescription = resourceType.toString()
                                }
                            )
                            .let(tabLayout::addTab)
                    }

                    is ContractIndicator.Battery ->
                        tabLayout.newTab()
                            .setCustomView(
                                (tabLayout.inflate(R.layout.item_usage_contract_tab) as ImageView).apply {
                                    // The battery tab always shows the battery icon and a fixed
                                    // string resource as its description, whatever the contract's
                                    // resource type.
                                    setImageDrawable(
                                        AppCompatResources.getDrawable(context, R.drawable.ic_resource_battery)
                                    )
                                    contentDescription = context.getString(
                                        R.string.usage_battery_contract_indicator_description
                                    )
                                }
                            )
                            .let(tabLayout::addTab)
                }
            }

            // Selects the battery tab so that a usage screen is shown. If no tabs exist, getTabAt
            // returns null and nothing is selected.
            tabLayout.getTabAt(0)?.select()
        }
    }

    /**
     * Overriding without calling super means the child router's back stack is not consulted. Back
     * always pops this whole controller and reports the event as handled.
     */
    override fun handleBack(): Boolean {
        router.popCurrentController()

        return true
    }

    /**
     * The position must be a valid index into contractIndicators, which holds two entries.
     * rebindIfNeeded reattaches the child router to the detail container before anything is
     * pushed. The tag joins the contract id and the position, so id "123" at position 1 gives
     * "1231".
     */
    private fun showUsageDetail(position: Int, address: String) {
        val indicator = contractIndicators[position]
        val usageRouter = getChildRouter(usageDetailContainer).apply {
            rebindIfNeeded()
        }

        usageRouter.pushControllerWithTag("${indicator.contract.id}$position") {
            val cide = args.getString(CIDE_KEY)

            when (indicator) {
                is ContractIndicator.Battery ->
                    BatteryUsageController(indicator.contract, address, cide, false)

                is ContractIndicator.Traditional -> {
                    // A traditional Electricity contract is passed on with isSolar forced to
                    // false, so SmartUsageController sees plain electricity even when the tab
                    // showed the solar icon. copy builds a new contract, so the indicator's stored
                    // contract is left unchanged; other resource types are passed through as they
                    // are.
                    val contract = indicator.contract.resourceType.let { resourceType ->
                        when (resourceType) {
                            is ResourceType.Electricity -> indicator.contract.copy(
                                resourceType = resourceType.copy(isSolar = false)
                            )

                            else -> indicator.contract
                        }
                    }

                    SmartUsageController(contract, address, cide, false)
                }
            }
        }
    }

    /**
     * Both subclasses carry the same contract. Only the subclass type decides which tab icon is
     * shown and which detail controller is built.
     */
    sealed class ContractIndicator {
        abstract val contract: EnergyContract

        class Traditional(override val contract: EnergyContract) : ContractIndicator()

        class Battery(override val contract: EnergyContract) : ContractIndicator()
    }

}
