/*
 * Shows past energy usage for one contract as a list, choosing a basic-meter or a smart-meter
 * adapter when the view is created. The contract and address come from the constructor arguments
 * and are checked in init. The presenter is built in onCreateView from the contract, cide and url
 * arguments, and it drives the screen through the View callbacks: loading, error, period lists and
 * per-item results. Smart list items report visibility, retries and selection through
 * SmartUsageInteractionListener, and each event is forwarded to the presenter. onAttach binds the
 * presenter, onDetach releases it, and breakdown screens are pushed on the root router.
 */
package au.com.mitenor.aglenergydev.view.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.data.isUsageHistoricalMeterReadEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsageAdapter
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageAdapter
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageInteractionListener
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownController
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItemMapper
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import com.bluelinelabs.conductor.Controller

class PastUsageController
@JvmOverloads constructor(args: Bundle? = null) :
        Controller(args), PastUsageContract.View, SmartUsageInteractionListener {

    // Packs every value into the args Bundle, so the primary constructor can rebuild the
    // controller from args alone; a null cide is stored as null and read back as null.
    constructor(contract: EnergyContract, address: String, cide: String? = null, url: String)
            : this(Bundle().apply {
                putParcelable(CONTRACT_KEY, contract)
                putString(ADDRESS_KEY, address)
                putString(CIDE_KEY, cide)
                putString(URL, url)
            })

    // Assigned once in init, so it is non-null for the whole controller lifetime.
    private val propertyAddress: String
    private val contract: EnergyContract
    private lateinit var smartUsageAdapter: SmartUsageAdapter
    private lateinit var basicUsageAdapter: BasicUsageAdapter
    private lateinit var progress: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var address: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var solarPastUsageLegend: View
    private lateinit var pastUsageList: RecyclerView
    private lateinit var presenter: PastUsageContract.Presenter
    private lateinit var featureRepository: FeatureRepository

    private companion object {
        const val CONTRACT_KEY = "contract"

        const val ADDRESS_KEY = "address"

        const val CIDE_KEY = "cide"

        const val URL = "url"
    }

    // Null args, or args without the contract key, throw IllegalArgumentException. A missing
    // address throws from the !! instead. RETAIN_DETACH keeps the inflated view and its adapters
    // when the controller detaches, instead of discarding them.
    init {
        if (args == null) throw IllegalArgumentException("Must pass in an address & contract")
        else {
            if (args.containsKey(CONTRACT_KEY)) {
                retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
                contract = args.getParcelable<EnergyContract>(CONTRACT_KEY)!!
                propertyAddress = args.getString(ADDRESS_KEY)!!
            } else {
                throw IllegalArgumentException("Must pass in an address & contract")
            }
        }
    }

    private fun setup(toolbar: Toolbar) {
        // Only offer back navigation when there is something to go back to
        if (rootRouter().backstackSize > 1) {
            // Pops this controller from its own router. onDetach replaces this listener with a
            // no-op.
            toolbar.setNavigationOnClickListener { router.popController(this) }
        }
    }

    override fun hideError() {
        errorView.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun navigateToBasicUsageBreakdown(contract: EnergyContract, period: PeriodSummary.BasicPast,
                                               cide: String?,
                                               basicPastEndUsageQuantity: PeriodSummary.BasicUsageValue?,
                                               pastPeriodIndex: Int,
                                               usageUrl: String?) {

        val router = rootRouter()

        // A null period label becomes an empty string; the other values are passed through
        // unchanged.
        val controller = BasicUsageBreakdownController(contract, period.period
                ?: "", false, basicPastEndUsageQuantity, pastPeriodIndex, cide, usageUrl)

        router.navigateToController(controller)
    }

    override fun navigateToSmartUsageBreakdown(identifier: Int, contract: EnergyContract, usageUrl: String, cide: String?, periodId: String) {
        with(rootRouter()) {
            // Pushes the smart breakdown screen on the root router rather than this controller's
            // router, the same as the basic breakdown path.
            navigateToController(UsageBreakdownController(identifier, contract, periodId, "", false, cide, usageUrl))
        }
    }

    // Fills the address and toolbar before presenter.onAttach, so the views are set up before the
    // presenter can call back into them.
    override fun onAttach(view: View) {
        address.text = propertyAddress
        setup(toolbar)
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Runs on each view creation, so a new presenter is obtained every time the view is
        // rebuilt. The cide and url may be null if they were never put in args.
        featureRepository = getSingletonInjector().provideFeatureRepository()

        presenter = getInstanceInjector().providePastUsagePresenter(contract, args.getString(CIDE_KEY), args.getString(URL))

        val view = inflater.inflate(R.layout.controller_past_usage, container, false)

        progress = view.findView(R.id.past_usage_progress)
        errorView = view.findView<ErrorDialogViewDeprecated>(R.id.past_usage_error)
        address = view.findView<TextView>(R.id.past_usage_address)

        toolbar = view.findView<Toolbar>(R.id.past_usage_toolbar)

        solarPastUsageLegend = view.findView(R.id.past_usage_solar_usage_legend)

        val recyclerView = view.findView<RecyclerView>(R.id.past_usage_list)

        if (contract.meterType == EnergyContract.MeterType.BASIC) {
            // A tap handler exists only when the historical meter read feature is on; otherwise
            // the adapter gets null. When it exists, the handler forwards a tap only if the end
            // value and both its amount and quantity are non-null, and any other tap is ignored.
            val callback: ((
                    pastPeriod: PeriodSummary,
                    endDateUsageValue: PeriodSummary.BasicUsageValue?,
                    durationLengthValue: Int, mUsageUrl: String?) -> Unit)? = if (featureRepository.enabled.isUsageHistoricalMeterReadEnabled()) ({ pastPeriod, endDateUsageValue, durationLengthValue, mUsageUrl ->

                if (endDateUsageValue != null && endDateUsageValue.usageAmount != null && endDateUsageValue.usageQuantity != null) {

                    // The cast assumes the basic adapter only reports BasicPast periods; any other
                    // PeriodSummary subtype would throw ClassCastException here.
                    presenter.onBasicUsageBreakdown(pastPeriod as PeriodSummary.BasicPast, endDateUsageValue, durationLengthValue, mUsageUrl)
                }
            }) else {
                null
            }

            // Only one of the two adapters is initialised, chosen by meter type. Calling the show
            // methods for the other meter type would hit an uninitialised lateinit property.
            basicUsageAdapter = BasicUsageAdapter(contract.resourceType, callback)
            recyclerView.adapter = basicUsageAdapter
        } else {
            // Passes this controller as the listener, so visibility, retry and selection events
            // from smart items return through the override methods below.
            smartUsageAdapter = SmartUsageAdapter(this, contract.resourceType)

            recyclerView.adapter = smartUsageAdapter
            recyclerView.setHasFixedSize(true)
        }

        pastUsageList = recyclerView

        return view
    }


    override fun onDetach(view: View) {
        // Swaps in an empty listener so a tap on the toolbar after detach cannot pop this
        // controller.
        toolbar.setNavigationOnClickListener { }
        presenter.onDetach()
    }

    override fun onPastUsageShown(id: String, usageUrl: String) {
        presenter.onPastUsageForSmartDetailShown(id, usageUrl)
    }


    override fun onUsageDetailRetry(id: String, usageUrl: String) {
        presenter.onPastUsageForSmartDetailRetry(id, usageUrl)
    }

    override fun onUsageDetailSelected(detail: SmartUsageItem.SmartUsageDetail) {
        presenter.onSmartUsageBreakdown(detail)
    }

    override fun onUsageErrorShown() {
        presenter.onPastUsageItemForSmartErrorShown()
    }

    override fun showBasicPastPeriods(pastPeriods: List<PeriodSummary.BasicPast>,
                                      resourceType: ResourceType) {


        // The solar legend is shown only for electricity contracts flagged as solar; it is hidden
        // in every other case, so a reused view never keeps a stale legend.
        if (resourceType is ResourceType.Electricity && resourceType.isSolar) {
            solarPastUsageLegend.visibility = View.VISIBLE
        } else
            solarPastUsageLegend.visibility = View.GONE

        // Requires the basic adapter, which exists only when the contract meter type is BASIC.
        basicUsageAdapter.items = pastPeriods
    }


    override fun showError(cause: Throwable) {
        // The error view's retry action asks the presenter to reload the usage.
        errorView.showError(cause) {
            presenter.onRetryUsage()
        }
    }

    override fun showLoading() {
        // Raises the progress view by 8dp, converted to pixels, so it draws above the list on
        // every call.
        progress.elevation = progress.dpToPx(8f)
        progress.visibility = View.VISIBLE
    }

    override fun showPastUsageItem(period: String, periodSummary: PeriodSummary.Smart) {
        // Replaces the state of the smart item keyed by this period id with a success state that
        // carries the loaded summary.
        smartUsageAdapter.updateSmartUsageDetail(period, UsageItemState.Success(periodSummary))
    }

    override fun showPastUsageItemError(id: String, cause: Throwable) {
        smartUsageAdapter.updateSmartUsageDetail(id, UsageItemState.Error(cause))
    }

    override fun showSmartPastPeriods(values: List<String>) {
        // Turns the plain period ids into smart list items before they are handed to the adapter's
        // list diffing.
        val mappedList = SmartUsageItemMapper.mapPastUsage(values)
        smartUsageAdapter.submitList(mappedList)
    }
}
