/*
 * Shows a battery's charge readings as a Conductor Controller that acts as the View for a
 * presenter built from the contract number in its args. onCreateView inflates the layout, binds
 * every lateinit view and creates the presenter, so it must run before onAttach. onAttach attaches
 * the presenter and links the two graphs' selections, and onDetach releases the presenter. Each
 * show method switches among the loading, error and content containers.
 */
package au.com.mitenor.aglenergydev.view.battery

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.view.battery.widget.FiveMinuteGraph
import au.com.mitenor.aglenergydev.view.battery.widget.HourlyGraph
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getShortResource
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController
import com.bluelinelabs.conductor.Controller
import java.util.Locale
import kotlin.math.roundToInt
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class BatteryReadingsController(args: Bundle? = null) : Controller(
    args
), BatteryReadingsContract.View {

    companion object {
        private const val CONTRACT_NUMBER_KEY = "contractNumber"

        @JvmStatic
        fun onLinkClick(controller: BatteryReadingsController, info: Link, view: View) {
            controller.presenter.onEventsInfo(info)
        }
    }

    /**
     * Stores the contract number in the args bundle, which the init check and onCreateView read
     * back.
     */
    constructor(contractNumber: String) : this(
        Bundle().apply {
            putString(CONTRACT_NUMBER_KEY, contractNumber)
        }
    )

    /**
     * Fails at construction when no contract number is present. RETAIN_DETACH keeps the inflated
     * view while the controller is detached, so the bound views stay valid.
     */
    init {
        if (args == null || !args.containsKey(CONTRACT_NUMBER_KEY)) {
            throw IllegalArgumentException("Must pass in a contract number")
        }
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    private lateinit var presenter: BatteryReadingsContract.Presenter
    private lateinit var backButton: View
    private lateinit var loadingProgress: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var batteryContainer: View
    private lateinit var selectedDate: TextView
    private lateinit var fiveMinuteGraph: FiveMinuteGraph
    private lateinit var selectedCharge: TextView
    private lateinit var hourlyGraph: HourlyGraph
    private lateinit var batteryModel: TextView
    private lateinit var eventsContainer: View
    private lateinit var eventsCount: TextView
    private lateinit var eventsLearnMore: TextView

    /**
     * Uses a fixed English pattern whatever the device locale: full weekday, unpadded day, full
     * month name and four-digit year.
     */
    private val dayFormatter = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH)

    /**
     * A value of 0.456 becomes 45.6, rounds to 46 and shows as "46% (" plus the state's short text
     * and ")". The `resources!!` call throws when the controller has no activity.
     */
    private fun selectedChargeText(reading: ChargeReading) = "${(reading.value * 100).roundToInt()}% (${reading.state.getShortResource(resources!!)})"

    override fun navigateToEventsInfo(eventsInfo: Link) {
        router.navigateToController(ExternalWebController(eventsInfo.extractWebUrl()))
    }

    /**
     * The presenter is attached before the listeners are set, so it may call show methods right
     * away; the views already exist at this point.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)

        // A five-minute selection updates both labels and moves the hourly graph's selection to
        // the same time.
        fiveMinuteGraph.onSelectedListener = { selectedReading ->
            showSelectedReading(selectedReading)
            hourlyGraph.setSelectedTime(selectedReading.updated)
        }

        // An hourly selection only moves the five-minute graph's selection; it sets no labels
        // here.
        hourlyGraph.setOnSelectedListener { selectedReading ->
            fiveMinuteGraph.setSelectedTime(selectedReading.updated)
        }

        backButton.setOnClickListener { router.popCurrentController() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // The `!!` cannot fail, because init already rejected args without this key. A new
        // presenter is built each time the view is created.
        presenter = instanceInjector.provideBatteryReadingsPresenter(args.getString(CONTRACT_NUMBER_KEY)!!)

        val view = inflater.inflate(R.layout.controller_battery_readings, container, false)
        // Software rendering before Android P
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        backButton = view.findView(R.id.back)

        loadingProgress = view.findView(R.id.progress_container)
        errorView = view.findView(R.id.battery_error)
        batteryContainer = view.findView(R.id.battery_container)

        selectedDate = view.findView(R.id.selected_date)
        fiveMinuteGraph = view.findView(R.id.five_minute_graph)
        selectedCharge = view.findView(R.id.selected_charge)
        hourlyGraph = view.findView(R.id.hourly_graph)
        batteryModel = view.findView(R.id.battery_model)
        eventsContainer = view.findView(R.id.events_container)
        eventsCount = view.findView(R.id.events_count)
        eventsLearnMore = view.findView(R.id.events_learn_more)

        return view
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * Only shows the loading view; the error and content containers keep their current visibility.
     */
    override fun showLoading() {
        loadingProgress.showWithFocus()
    }

    /**
     * Each content method hides the loading and error views first, so whichever result arrives
     * first reveals the content.
     */
    override fun showBatteryModel(modelName: String) {
        loadingProgress.visibility = View.GONE
        errorView.visibility = View.GONE
        batteryContainer.visibility = View.VISIBLE

        batteryModel.text = modelName
        batteryModel.requestFocus()
    }

    override fun showError(cause: Throwable) {
        loadingProgress.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        batteryContainer.visibility = View.GONE

        // The error view's retry action goes back to the presenter, which can then call
        // showLoading again.
        errorView.showError(cause, onRetry = { presenter.onRetry() })
    }

    override fun showLongIntervalReadings(readings: List<ChargeReading>, timeZone: ZoneId) {
        loadingProgress.visibility = View.GONE
        errorView.visibility = View.GONE
        batteryContainer.visibility = View.VISIBLE

        hourlyGraph.setData(readings, timeZone)
    }

    override fun showShortIntervalReadings(readings: List<ChargeReading>, timeZone: ZoneId) {
        loadingProgress.visibility = View.GONE
        errorView.visibility = View.GONE
        batteryContainer.visibility = View.VISIBLE

        fiveMinuteGraph.setData(readings)
    }

    override fun showSelectedReading(reading: ChargeReading) {
        loadingProgress.visibility = View.GONE
        errorView.visibility = View.GONE
        batteryContainer.visibility = View.VISIBLE

        selectedCharge.text = selectedChargeText(reading)
        // The date shown comes from the reading's own updated time, passed through dayFormatter.
        selectedDate.text = reading.updated.format(dayFormatter)
    }

    override fun showSharingEvents(count: Int?, info: Link) {
        // A non-null count picks a plural form: 1 selects the "one" form and 3 the "other" form,
        // with the number substituted. A null count hides the count line and switches to the sales
        // wording.
        if (count != null) {
            eventsCount.visibility = View.VISIBLE
            eventsCount.text = resources!!.getQuantityString(R.plurals.battery_events_byob, count, count)
            eventsLearnMore.text = resources!!.getString(R.string.battery_events_byob_learn_more)
            eventsLearnMore.contentDescription = resources!!.getString(R.string.battery_events_byob_learn_more)
        } else {
            eventsCount.visibility = View.GONE
            eventsLearnMore.text = resources!!.getString(R.string.battery_events_sales_learn_more)
            eventsLearnMore.contentDescription = resources!!.getString(R.string.battery_events_sales_learn_more_content_description)
        }
        // The listener is replaced on every call, so a tap always sends the latest link.
        eventsContainer.setOnClickListener { presenter.onEventsInfo(info) }
    }
}
