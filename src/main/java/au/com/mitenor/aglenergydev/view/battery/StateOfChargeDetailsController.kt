/*
 * Conductor controller for one battery's state of charge: the current percentage, a graph the user
 * can scrub, the last update time and a count of sharing events. The contract and an optional cide
 * string travel in the args Bundle. onCreateView builds the presenter from them, so it exists
 * before onAttach binds it and onDetach releases it. The presenter drives the screen through the
 * View methods, which switch among the loading, error and success panels. Scrubbing on the graph
 * is reported back so the presenter can pick a reading, or return to the current one when
 * scrubbing ends.
 */
package au.com.mitenor.aglenergydev.view.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.clicks.ExternalWebNavigator
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.battery.model.GranularEnergyUsageTextMapper
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import com.bluelinelabs.conductor.Controller
import java.util.Locale
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * ScrubbingListeners is implemented here because displayFullChargeReadings hands this controller
 * to the graph as its listener.
 */
class StateOfChargeDetailsController(args: Bundle? = null) : Controller(args),
  StateOfChargeDetailsContract.View,
  StateOfChargeDetailsGraph.ScrubbingListeners {

  private companion object {
    /**
     * Bundle keys written by the secondary constructor and read back in init and onCreateView; the
     * contract is required, while the cide value may be null.
     */
    const val CONTRACT_KEY = "contract"
    const val CIDE_KEY = "cide"
  }

  /**
   * Assigned in onCreateView, which Conductor calls before onAttach and before any click can reach
   * the listeners below.
   */
  private lateinit var presenter: StateOfChargeDetailsContract.Presenter
  private lateinit var loadingView: View
  private lateinit var errorView: ErrorDialogViewDeprecated
  private lateinit var successScreen: View
  private lateinit var chargePercentage: TextView
  private lateinit var chargeStatus: TextView
  private lateinit var stateOfChargeGraph: StateOfChargeDetailsGraph
  private lateinit var lastUpdatedTimestamp: TextView
  private lateinit var sharedAmount: TextView
  /**
   * Always read back from args in init, so a controller rebuilt from its Bundle alone gets the
   * same contract.
   */
  private var contract: EnergyContract

  /**
   * Packs the arguments into the Bundle so that they go through the same args path as a restored
   * controller.
   */
  constructor(contract: EnergyContract, cide: String? = null) : this(Bundle().apply {
    putParcelable(CONTRACT_KEY, contract)
    putString(CIDE_KEY, cide)
  })

  init {
    // Fails at construction when the args are null or have no contract entry, including when the
    // Bundle constructor gets null.
    if (args == null || !args.containsKey(CONTRACT_KEY)) {
      throw IllegalArgumentException("Must pass in a contract ID")
    }
    // The !! throws if the key is present but holds null.
    contract = args.getParcelable(CONTRACT_KEY)!!
    // Keeps the view across detach, so pager swipes do not rebuild the graph.
    retainViewMode = RetainViewMode.RETAIN_DETACH
  }

  override fun onAttach(view: View) {
    presenter.onAttach(this)
  }

  override fun onDetach(view: View) {
    presenter.onDetach()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?
  ): View {
    // A presenter is made for each view creation; because the view is retained across detach,
    // reattaching reuses this same presenter.
    presenter = getInstanceInjector().provideBatteryStateOfChargePresenter(
      contract,
      args.getString(CIDE_KEY)
    )

    val view = inflater.inflate(R.layout.controller_state_of_charge_details, container, false)

    loadingView = view.findView(R.id.state_of_charge_details_progress)
    errorView = view.findView(R.id.state_of_charge_details_error)
    successScreen = view.findView(R.id.state_of_charge_details_success_screen)
    chargePercentage = view.findView(R.id.state_of_charge_details_percentage)
    chargeStatus = view.findView(R.id.state_of_charge_details_status)
    stateOfChargeGraph = view.findView(R.id.state_of_charge_details_graph)
    lastUpdatedTimestamp = view.findView(R.id.state_of_charge_details_last_updated)
    sharedAmount = view.findView(R.id.state_of_charge_details_shared)

    // Inside the state of charge and VPP pager the host shows its own title and close button.
    view.findView<View>(R.id.state_of_charge_details_toolbar).visibility =
      if (parentController == null) View.VISIBLE else View.GONE
    view.findView<View>(R.id.state_of_charge_details_close_button).setOnClickListener {
      router.popCurrentController()
    }
    view.findView<View>(R.id.state_of_charge_details_learn_more).setOnClickListener {
      presenter.learnMoreSelected()
    }

    return view
  }

  /**
   * The manufacturer name fills the status line that displaySelectedEnergyReading later replaces
   * with a state and time while scrubbing.
   */
  override fun displayCurrentEnergyReading(chargePercentage: Int, batteryManufacturer: String) {
    this.chargePercentage.text =
      resources!!.getString(R.string.usage_battery_charge_percentage, chargePercentage)
    chargeStatus.text = batteryManufacturer
  }

  override fun displaySelectedEnergyReading(
    chargePercentage: Int,
    dateTime: ZonedDateTime,
    batteryState: StateOfChargeDetails.UsageState
  ) {
    this.chargePercentage.text =
      resources!!.getString(R.string.usage_battery_charge_percentage, chargePercentage)
    // Same 12 or 24 hour choice as the last updated time.
    val format = if (activity!!.is24HourFormat()) "EEE HH:mm" else "EEE h:mma"
    // Example: a reading at 14:05 on a Tuesday shows the state text, then ", tue 14:05" on a
    // 24-hour device or ", tue 2:05pm" otherwise, because the whole formatted time is lowercased.
    chargeStatus.text = "${GranularEnergyUsageTextMapper.getStateOfChargeText(resources!!, batteryState)}, " +
      DateTimeFormatter.ofPattern(format, Locale.ENGLISH).format(dateTime).lowercase(Locale.ENGLISH)
  }

  override fun displayFullChargeReadings(
    readings: List<StateOfChargeDetails.Reading>,
    maxReadings: Int
  ) {
    // The readings arriving ends the loading state, so only the success panel is left visible.
    loadingView.visibility = View.GONE
    errorView.visibility = View.GONE
    successScreen.visibility = View.VISIBLE
    // Posted so the graph's width is read after layout.
    stateOfChargeGraph.post {
      stateOfChargeGraph.setData(readings, maxReadings, this, stateOfChargeGraph.width)
    }
  }

  override fun displayLastUpdatedTimestamp(lastUpdatedTimestamp: ZonedDateTime) {
    // Example: an update at 09:30 shows "09:30" on a 24-hour device and "9:30am" otherwise, inside
    // the last updated string.
    val format = if (activity!!.is24HourFormat()) "HH:mm" else "h:mma"
    val formatter = DateTimeFormatter.ofPattern(format, Locale.ENGLISH)
    this.lastUpdatedTimestamp.text = resources!!.getString(
      R.string.usage_battery_last_updated_recent,
      formatter.format(lastUpdatedTimestamp).lowercase(Locale.ENGLISH)
    )
    this.lastUpdatedTimestamp.visibility = View.VISIBLE
  }

  /**
   * Without an amount the battery has no sharing events to count, so the line is hidden.
   */
  override fun displaySharedAmount(amount: Int?) {
    if (amount != null) {
      // amount is both the plural quantity and the format argument, so it picks the wording and
      // also fills in the number.
      sharedAmount.text = resources!!.getQuantityString(R.plurals.battery_events_byob, amount, amount)
      sharedAmount.visibility = View.VISIBLE
    } else {
      sharedAmount.visibility = View.GONE
    }
  }

  override fun onReadingScrubbed(
    readingScrubbed: StateOfChargeDetails.Reading,
    scrubbingLocationCoordinate: Float
  ) {
    // Only the reading goes to the presenter; the touch coordinate is not passed on.
    presenter.batteryReadingSelected(readingScrubbed)
  }

  override fun onStateOfChargeScrubbingFinished() {
    // Once scrubbing ends, the presenter is asked to go back to the current reading.
    presenter.currentBatteryChargeReadingSelected()
  }

  override fun navigateToWebLink(webUrl: WebUrl) {
    // The link is opened through the root router rather than this controller's own router.
    ExternalWebNavigator.navigateToExternalWeb(webUrl, rootRouter())
  }

  override fun showError(cause: Throwable) {
    loadingView.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    successScreen.visibility = View.GONE
    // The error view's retry action calls back into the presenter's onRetry.
    errorView.showError(cause) { presenter.onRetry() }
  }

  override fun showLoading() {
    // Only the progress view is left showing; the success and error panels are hidden, so at most
    // one of the three is visible.
    loadingView.showWithFocus()
    successScreen.visibility = View.GONE
    errorView.visibility = View.GONE
  }
}
