/*
 * Shows the result of a submitted meter read: the cost and quantity used, an optional credit, and
 * a next-bill projection with a fuel icon and a date range. All inputs travel in the args Bundle.
 * The secondary constructor fills it and init checks it, so Conductor can rebuild the controller
 * from args alone. onCreateView reads those args and sends one screen-state analytics event chosen
 * by multi-read and credit presence. It then inflates and fills the layout and wires the close and
 * info buttons. Leaving by back or by close notifies the target controller when it is a
 * BasicUsageBreakdownController.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.web.external.ExternalWebController
import com.bluelinelabs.conductor.Controller
import java.text.NumberFormat
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter
import app.ui.callbacks.AnalyticsTracker.track

class MeterReadResultController(
  args: Bundle? = null
) :
  Controller(args) {

  init {
    // Only the overview key is required; a missing multi-read flag falls back to false, and a
    // missing cide reads as null.
    require(args != null && args.containsKey(OVERVIEW_KEY)) {
      "Must pass in an overview & resource type"
    }
    // RETAIN_DETACH keeps the inflated view while the controller is detached, so onCreateView is
    // not rerun each time it is re-attached.
    retainViewMode = RetainViewMode.RETAIN_DETACH
  }

  constructor(
    overview: MeterReadOverview,
    isMultiRead: Boolean = false,
    cide: String? = null,
    meterReadCompletionListener: MeterReadCompletionListener? = null
  ) : this(Bundle().apply {
    // The overview must be Parcelable to go into the Bundle that Conductor saves and restores.
    putParcelable(OVERVIEW_KEY, overview)
    putBoolean(IS_MULTI_READ_KEY, isMultiRead)
    putString(CIDE_KEY, cide)
  }) {
    // Conductor only accepts a Controller as targetController, which is why the listener is stored
    // through this check.
    if (meterReadCompletionListener is Controller)
      targetController = meterReadCompletionListener
  }

  /**
   * Back sends the same notification as the close button, so both exits tell the breakdown screen
   * that the read was submitted.
   */
  override fun handleBack(): Boolean {
    (targetController as? BasicUsageBreakdownController)?.onMeterReadSubmitted()

    return super.handleBack()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
    // The !! relies on the require in init, which guarantees this key is present.
    val meterReadOverview = args.getParcelable<MeterReadOverview>(OVERVIEW_KEY)!!
    val isMultiRead = args.getBoolean(IS_MULTI_READ_KEY, false)

    val analytics = getSingletonInjector(this).provideAnalytics()

    // The cide extra is attached only when one was passed; otherwise the event carries a null map.
    track(
      AnalyticsKind.STATE,
      when {
        // Multi-read is tested before credit, so a multi-read with no credit falls through to the
        // next branch and reports the multi-read no-adjustment event.
        isMultiRead && meterReadOverview.credit != null -> ANALYTICS_SCREEN_APPEARED_MULTI_READ
        isMultiRead -> ANALYTICS_SCREEN_APPEARED_MULTI_READ_NO_ADJUSTMENT
        meterReadOverview.credit != null -> ANALYTICS_SCREEN_APPEARED
        else -> ANALYTICS_SCREEN_APPEARED_NO_ADJUSTMENT
      },
      args.getString(CIDE_KEY)?.let { mapOf(CIDE_KEY to it) },
      analytics
    )

    val view = container.inflate(R.layout.controller_meter_read_overview) as ViewGroup

    // With a US currency instance, amounts get a dollar sign, two decimals and comma grouping, so
    // 1234.5 formats as $1,234.50.
    val currencyFormat = NumberFormat.getCurrencyInstance(Locale.US)

    // Set the usage values

    view.findView<TextView>(R.id.cost_text).text = currencyFormat.format(meterReadOverview.usage.amount)
    view.findView<TextView>(R.id.usage_text).text =
      "${meterReadOverview.usage.quantity} ${meterReadOverview.usage.unitOfMeasurement}"

    // Update potential credit amount

    if (meterReadOverview.credit != null) {
      // GONE rather than INVISIBLE, so the credit block takes no space when there is no credit.
      view.findView<View>(R.id.credit_group).visibility = View.VISIBLE
      view.findView<TextView>(R.id.credit_amount).text = view.resources.getString(
        R.string.meter_read_overview_credit_amount,
        currencyFormat.format(meterReadOverview.credit))
    } else
      view.findView<View>(R.id.credit_group).visibility = View.GONE

    // Billing period information

    view.findView<ImageView>(R.id.next_bill_icon).setImageDrawable(AppCompatResources.getDrawable(view.context,
      when (meterReadOverview.resourceType) {
        is ResourceType.Gas ->
          R.drawable.ic_fuel_gas_on
        is ResourceType.Electricity ->
          if ((meterReadOverview.resourceType as ResourceType.Electricity).isSolar)
            // Solar is a flag on Electricity, so the explicit cast is what lets the code read
            // isSolar.
            R.drawable.ic_fuel_solar_on
          else
            R.drawable.ic_fuel_electricity_on
      }
    ))

    view.findView<TextView>(R.id.next_bill_energy_type).text =
      view.resources.getString(
        R.string.meter_read_overview_energy_type,
        meterReadOverview.resourceType.toString())

    // The start date shows only day and month and the end date adds the year. ENGLISH keeps month
    // abbreviations in English on any device locale.
    val startDateFormatter = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)
    val endDateFormatter = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)

    view.findView<TextView>(R.id.date_range).text =
      meterReadOverview.projection.startDate.format(startDateFormatter) + " - " +
          meterReadOverview.projection.endDate.format(endDateFormatter)

    view.findView<TextView>(R.id.next_bill_amount).text =
      currencyFormat.format(meterReadOverview.projection.amount)

    // Buttons

    view.findView<View>(R.id.close_button).setOnClickListener {
      (targetController as? BasicUsageBreakdownController)?.onMeterReadSubmitted()
      // This pops only this result screen from its own router.
      router.popCurrentController()
    }

    view.findView<View>(R.id.info_button).setOnClickListener {
      analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_INFO))
      // The root router is used, so the web page opens at the top level rather than inside this
      // controller's router.
      rootRouter().navigateToController(ExternalWebController(meterReadOverview.moreInfo))
    }

    return view
  }

  /**
   * The only listener the code calls is a target cast to BasicUsageBreakdownController; other
   * implementers are not invoked here.
   */
  interface MeterReadCompletionListener {
    fun onMeterReadSubmitted()
  }

  companion object {

    private const val OVERVIEW_KEY = "overview"
    private const val IS_MULTI_READ_KEY = "is_multi_read"
    private const val CIDE_KEY = "cide"

    /**
     * These event names are picked by the when block in onCreateView.
     */
    private const val ANALYTICS_SCREEN_APPEARED = "app:meter-read:successadj"
    private const val ANALYTICS_SCREEN_APPEARED_NO_ADJUSTMENT = "app:meter-read:successnoadj"
    private const val ANALYTICS_SCREEN_APPEARED_MULTI_READ = "app:meter-read:multi-successadj"
    private const val ANALYTICS_SCREEN_APPEARED_MULTI_READ_NO_ADJUSTMENT = "app:meter-read:multi-successnoadj"

    private const val ANALYTICS_INFO = "cta.meter-read_gst"
  }

}
