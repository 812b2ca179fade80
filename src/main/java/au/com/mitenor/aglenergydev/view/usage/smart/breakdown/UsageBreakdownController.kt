/*
 * Shows a smart electricity usage breakdown for one period as a Conductor controller. Its
 * arguments travel in a Bundle, and a presenter is built from them each time the view is created.
 * The view is themed dark for the current period and light otherwise. The presenter drives the
 * screen through showLoading, showBreakdown, showEntry and showError. A centred, snapping
 * RecyclerView reports which row sits under the indicator line; the controller highlights that row
 * and passes its entry back to the presenter, which answers with showEntry. onCreateView must run
 * before onAttach and the show methods, because they use the lateinit views and presenter it sets.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.util.roundTo
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.PeriodType
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSectionMapper
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.CenterLayoutManager
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.CenteredItemDecoration
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.CenteredItemSnapHelper
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.HeaderItemDecoration
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getColorCompat
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getItemDecorations
import au.com.mitenor.aglenergydev.view.util.getLayoutInflater
import au.com.mitenor.aglenergydev.view.util.intersects
import au.com.mitenor.aglenergydev.view.util.navigateToController
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import com.bluelinelabs.conductor.Controller
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.util.Locale

class UsageBreakdownController : Controller, UsageBreakdownContract.View {
  /**
   * Last unit chip id set by showBreakdown or the user; the chip listener ignores events for this
   * id and re-checks it when the group ends up with nothing checked.
   */
  private var selectedChipId: Int? = null
  private lateinit var presenter: UsageBreakdownContract.Presenter

  private lateinit var errorView: ErrorDialogViewDeprecated
  private lateinit var loadingView: View
  private lateinit var usageBreakdownView: View
  private lateinit var toolbar: Toolbar

  private lateinit var consumptionSummaryResource: TextView
  private lateinit var consumptionSummaryPrimaryTitle: TextView
  private lateinit var consumptionSummarySecondaryTitle: TextView
  private lateinit var consumptionSummaryIcon: ImageView

  private lateinit var feedInSummaryContainer: View
  private lateinit var feedInSummaryResource: TextView
  private lateinit var feedInSummaryPrimaryTitle: TextView
  private lateinit var feedInSummarySecondaryTitle: TextView
  private lateinit var feedInSummaryIcon: ImageView

  private lateinit var chipGroup: ChipGroup
  private lateinit var chipGroupContainer: ViewGroup
  private lateinit var indicatorLine: View
  /**
   * Only set when the current period's dark theme replaces the window's navigation bar colour, so
   * onDestroyView restores it only in that case.
   */
  private var originalNavigationBarColor: Int? = null
  private lateinit var recyclerView: RecyclerView

  /**
   * Nulled in onDestroyView; showBreakdown builds a new adapter when this is null or when the
   * granularity or period type has changed.
   */
  internal var usageBreakdownAdapter: UsageBreakdownAdapter? = null

  /**
   * Header and entry rows are scrolled to their adapter position when focused; any other holder
   * type is ignored.
   */
  private val recyclerViewFocusedListener: (RecyclerView.ViewHolder) -> Unit = { viewHolder ->
    when (viewHolder) {
      is UsageBreakdownAdapter.HeaderViewHolder,
      is UsageBreakdownAdapter.UsageEntryViewHolder -> {
        recyclerView.smoothScrollToPosition(viewHolder.absoluteAdapterPosition)
      }
    }
  }

  /**
   * Resolves the tapped entry row to its entry and forwards it to the presenter; if there is no
   * adapter or no entry at that position, nothing happens.
   */
  private val recyclerViewSelectedListener: (RecyclerView.ViewHolder) -> Unit = { viewHolder ->
    when (viewHolder) {
      is UsageBreakdownAdapter.UsageEntryViewHolder -> {
        usageBreakdownAdapter
          ?.getEntry(viewHolder.bindingAdapterPosition)
          ?.let { entry -> presenter.onItemSelected(entry) }
      }
    }
  }

  /**
   * On every scroll step, finds the row under the indicator line and acts only when it differs
   * from the currently highlighted row.
   */
  private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // With no adapter this falls back to NO_POSITION, so the first row found under the line
      // always counts as a change.
      val previousPosition = usageBreakdownAdapter?.highlightedPosition ?: RecyclerView.NO_POSITION
      val focusedItemPosition = getFocusedItemPosition()

      focusedItemPosition?.let { position ->
        if (position != previousPosition) {
          usageBreakdownAdapter?.let {
            it.highlightedPosition = position
            // Change notifications are posted rather than sent directly, because RecyclerView
            // rejects adapter updates made while it is scrolling or computing a layout.
            recyclerView.post {
              it.notifyItemChanged(previousPosition)
              it.notifyItemChanged(position)
            }
          }
          // The presenter is told even when the adapter is null, in which case it receives a null
          // entry.
          presenter.onItemFocused(usageBreakdownAdapter?.getEntry(position))
        }
      }
    }
  }

  /**
   * Opens a drill-down breakdown for the chosen entry on the root router. The entry must carry
   * periodId and frequencyId, because a null in either throws here; only the CURRENT period type
   * maps to the dark current-period screen.
   */
  override fun navigateToBreakdown(
    identifier: Int,
    contract: EnergyContract,
    entry: UsageBreakdown.Smart.Section.Entry,
    periodType: PeriodType,
    cide: String?
  ) {
    rootRouter().navigateToController(
      UsageBreakdownController(
        identifier = identifier,
        contract = contract,
        periodId = entry.periodId!!,
        frequencyId = entry.frequencyId!!,
        isCurrentPeriod = periodType == PeriodType.CURRENT,
        cide = cide,
        fullBreakdownUrl = entry.usageUrl
      )
    )
  }

  /**
   * Packs the screen's arguments into the Bundle that the Bundle constructor validates; cide and
   * fullBreakdownUrl may be stored as null.
   */
  constructor(
    identifier: Int,
    contract: EnergyContract,
    periodId: String,
    frequencyId: String,
    isCurrentPeriod: Boolean,
    cide: String? = null,
    fullBreakdownUrl: String? = null
  ) : this(
    Bundle().apply {
      putInt(IDENTIFIER_KEY, identifier)
      putParcelable(CONTRACT_KEY, contract)
      putString(PERIOD_ID_KEY, periodId)
      putString(FREQUENCY_ID_KEY, frequencyId)
      putBoolean(CURRENT_PERIOD_KEY, isCurrentPeriod)
      putString(CIDE_KEY, cide)
      putString(FULL_BREAKDOWN_URL_KEY, fullBreakdownUrl)
    }
  )

  /**
   * Conductor uses this constructor when it restores the controller. RETAIN_DETACH keeps the view
   * while detached. The five required keys must all be present, otherwise the constructor throws;
   * a null or default Bundle therefore always throws. The cide and URL keys are optional.
   */
  constructor(args: Bundle? = null) : super(args) {
    setRetainViewMode(RetainViewMode.RETAIN_DETACH)
    if (
      args != null
      && args.containsKey(IDENTIFIER_KEY)
      && args.containsKey(CONTRACT_KEY)
      && args.containsKey(PERIOD_ID_KEY)
      && args.containsKey(FREQUENCY_ID_KEY)
      && args.containsKey(CURRENT_PERIOD_KEY)
    ) {
      return
    }

    throw IllegalArgumentException("Missing fields")
  }

  /**
   * Depends on onCreateView having assigned toolbar and presenter; the toolbar is set up before
   * the presenter attaches, so the presenter can start pushing view state straight away.
   */
  override fun onAttach(view: View) {
    toolbar.setup(rootRouter(), router, this)
    presenter.onAttach(this)
  }

  /**
   * Every view creation builds a fresh presenter from the Bundle, so the presenter's lifetime
   * follows the view rather than the controller.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
    val isCurrentPeriod = args.getBoolean(CURRENT_PERIOD_KEY)
    val contract = args.getParcelable<EnergyContract>(CONTRACT_KEY)!!
    presenter = getInstanceInjector().provideUsageBreakdownPresenter(
      identifier = args.getInt(IDENTIFIER_KEY),
      contract = contract,
      periodId = args.getString(PERIOD_ID_KEY)!!,
      frequencyId = args.getString(FREQUENCY_ID_KEY)!!,
      isCurrentPeriod = isCurrentPeriod,
      cide = args.getString(CIDE_KEY),
      fullBreakdownUrl = args.getString(FULL_BREAKDOWN_URL_KEY),
    )

    // The theme is applied through a wrapped inflater, so only this layout is styled and the
    // activity's theme stays unchanged.
    val themeResId = if (isCurrentPeriod) R.style.AppTheme_Dark else R.style.AppTheme
    val view = ContextThemeWrapper(inflater.context, themeResId).getLayoutInflater().inflate(
      R.layout.controller_usage_breakdown,
      container,
      false
    )
    // The original bar colour is saved before it is overwritten; onDestroyView puts it back.
    if (isCurrentPeriod) {
      originalNavigationBarColor = activity?.window?.navigationBarColor
      activity?.window?.navigationBarColor = view.context.getColorCompat(R.color.ocean_blue_2)
    }
    view.findView<ConstraintLayout>(R.id.usage_breakdown_layout).apply {
      setBackgroundColor(view.context.getColorCompat(if (isCurrentPeriod) R.color.ocean_blue else R.color.white))
    }
    toolbar = view.findView<Toolbar>(R.id.usage_breakdown_toolbar).apply {
      navigationIcon = AppCompatResources.getDrawable(
        context,
        if (isCurrentPeriod) R.drawable.ic_arrow_back_white_24dp else R.drawable.ic_arrow_back_black_24dp
      )
      setBackgroundColor(context.getColorCompat(if (isCurrentPeriod) R.color.ocean_blue else R.color.white))
      setTitleTextColor(context.getColorCompat(if (isCurrentPeriod) R.color.white else R.color.black))
      setAsAccessibilityHeading()
    }
    consumptionSummaryIcon = view.findView(R.id.usage_breakdown_consumption_resource_icon)
    consumptionSummaryResource = view.findView<TextView>(R.id.usage_breakdown_consumption_resource_title).apply {
      setTextColor(context.getColorCompat(if (isCurrentPeriod) R.color.white else R.color.ocean_blue))
    }
    consumptionSummaryPrimaryTitle = view.findView(R.id.usage_breakdown_consumption_primary_title)
    consumptionSummarySecondaryTitle = view.findView<TextView>(R.id.usage_breakdown_consumption_secondary_title).apply {
      setTextColor(context.getColorCompat(if (isCurrentPeriod) R.color.sky_blue_2 else R.color.black))
    }
    feedInSummaryContainer = view.findView(R.id.feed_in_group)
    feedInSummaryIcon = view.findView(R.id.usage_breakdown_feed_in_resource_icon)
    feedInSummaryResource = view.findView<TextView>(R.id.usage_breakdown_feed_in_resource_title).apply {
      setTextColor(context.getColorCompat(if (isCurrentPeriod) R.color.white else R.color.ocean_blue))
    }
    feedInSummaryPrimaryTitle = view.findView(R.id.usage_breakdown_feed_in_primary_title)
    feedInSummarySecondaryTitle = view.findView<TextView>(R.id.usage_breakdown_feed_in_secondary_title).apply {
      setTextColor(context.getColorCompat(if (isCurrentPeriod) R.color.sun_yellow_2 else R.color.black))
    }

    // Solar electricity shows both the consumption and feed-in summaries, while other electricity
    // hides feed-in; gas throws, so this screen must never open for a gas contract.
    when (val resourceType = contract.resourceType) {
      is ResourceType.Electricity -> {
        if (resourceType.isSolar) {
          consumptionSummaryResource.visibilityWithText(
            if (isCurrentPeriod) {
              view.resources!!.getString(R.string.usage_breakdown_current_solar_consumption_resource)
            } else {
              view.resources!!.getString(R.string.usage_breakdown_past_solar_consumption_resource)
            }
          )
          feedInSummaryContainer.visibility = View.VISIBLE
          feedInSummaryResource.visibilityWithText(
            if (isCurrentPeriod) {
              view.resources!!.getString(R.string.usage_breakdown_current_solar_feed_in_resource)
            } else {
              view.resources!!.getString(R.string.usage_breakdown_past_solar_feed_in_resource)
            }
          )
        } else {
          feedInSummaryContainer.visibility = View.GONE
          consumptionSummaryResource.visibilityWithText(
            if (isCurrentPeriod) {
              // The current non-solar label is the resource type's own toString, whereas past
              // periods wrap that value in a formatted string resource.
              contract.resourceType.toString()
            } else {
              view.resources!!.getString(R.string.usage_breakdown_past_resource, contract.resourceType)
            }
          )
        }
        consumptionSummaryIcon.setImageResource(
          when (isCurrentPeriod) {
            true -> R.drawable.ic_fuel_electricity_outline
            false -> R.drawable.ic_fuel_electricity_grey
          }
        )
        feedInSummaryIcon.setImageResource(
          when (isCurrentPeriod) {
            true -> R.drawable.ic_fuel_solar_outline
            false -> R.drawable.ic_fuel_solar_grey
          }
        )
      }
      is ResourceType.Gas -> throw UnsupportedOperationException("Smart gas not supported")
    }

    indicatorLine = view.findView(R.id.usage_breakdown_indicator_line)
    // The RecyclerView is set up so the snap helper and centred decoration keep one row centred
    // under the indicator line, and the scroll listener reads that row to drive the highlight and
    // summaries.
    recyclerView = view.findView<RecyclerView>(R.id.usage_breakdown_recycler_view).apply {
      itemAnimator = null
      layoutManager = CenterLayoutManager(context)
      setHasFixedSize(true)
      CenteredItemSnapHelper().attachToRecyclerView(this)
      addItemDecoration(CenteredItemDecoration())
      addOnScrollListener(recyclerViewScrollListener)
    }

    view.setupChipGroup(isCurrentPeriod)

    // Two separate progress containers exist, and the one that matches the theme is chosen.
    loadingView = if (isCurrentPeriod) {
      view.findView(R.id.usage_breakdown_progress_container_light)
    } else {
      view.findView(R.id.usage_breakdown_progress_container)
    }
    usageBreakdownView = view.findView(R.id.usage_breakdown_container_view)

    // Each view listed in the dividers Group is recoloured individually, because the Group only
    // holds ids.
    view.findView<Group>(R.id.usage_breakdown_dividers).referencedIds.forEach {
      view.findView<View>(it).setBackgroundColor(
        view.context.getColorCompat(
          if (isCurrentPeriod) R.color.white else R.color.grey_2
        )
      )
    }

    errorView = view.findView<ErrorDialogViewDeprecated>(R.id.usage_breakdown_error_view)
    return view
  }

  /**
   * Declared as an extension on the inflated root, so findView searches that layout. Each child of
   * the chip group is cast to Chip, so any other kind of child view would throw.
   */
  private fun View.setupChipGroup(isCurrentPeriod: Boolean) {
    chipGroupContainer = findView<ViewGroup>(R.id.usage_breakdown_chip_group_container).apply {
      setBackgroundColor(
        context.getColorCompat(
          if (isCurrentPeriod) {
            R.color.ocean_blue
          } else {
            R.color.white
          }
        )
      )
    }

    chipGroup = findView(R.id.usage_breakdown_chip_group)
    chipGroup.children.map { it as Chip }.forEach {
      it.setChipStrokeColorResource(if (isCurrentPeriod) R.color.white else R.color.ocean_blue)

      it.setTextColor(
        ContextCompat.getColorStateList(
          context,
          if (isCurrentPeriod) R.color.usage_current_chip_text else R.color.usage_past_chip_text
        )
      )

      it.setChipBackgroundColorResource(if (isCurrentPeriod) R.color.usage_current_chip else R.color.usage_past_chip)
    }
  }

  /**
   * Restores the navigation bar colour, then drops the scroll listener and adapter, so no
   * callbacks reach views after they are destroyed. Clearing the adapter field forces
   * showBreakdown to build a new one for the next view.
   */
  override fun onDestroyView(view: View) {
    originalNavigationBarColor?.let { activity?.window?.navigationBarColor = it }
    recyclerView.clearOnScrollListeners()
    recyclerView.adapter = null
    usageBreakdownAdapter = null
    super.onDestroyView(view)
  }

  /**
   * Detaches the presenter so it stops calling the show methods while the view is detached.
   */
  override fun onDetach(view: View) {
    presenter.onDetach()
  }

  /**
   * Renders a loaded breakdown. The title comes from the granularity's text, lower-cased and then
   * capitalised, so a value that prints as "DAY" becomes "Day". The content view is shown and the
   * loading and error views are hidden.
   */
  override fun showBreakdown(
    breakdown: UsageBreakdown.Smart,
    periodType: PeriodType,
    resourceType: ResourceType,
    unit: PreferredMeasurementUnit
  ) {
    toolbar.title = breakdown
      .granularity
      .toString()
      .lowercase(Locale.ENGLISH)
      .replaceFirstChar { it.titlecase(Locale.ENGLISH) }
    loadingView.visibility = View.GONE
    usageBreakdownView.visibility = View.VISIBLE
    errorView.visibility = View.GONE

    // Silence the listener while the chip for the current unit is checked
    chipGroup.setOnCheckedChangeListener { _, _ -> }
    // Checks the chip matching the presenter's unit, so the visible selection always mirrors the
    // unit passed in.
    chipGroup.check(
      when (unit) {
        PreferredMeasurementUnit.AMOUNT -> R.id.usage_amount_chip
        PreferredMeasurementUnit.QUANTITY -> R.id.usage_quantity_chip
      }
    )
    // Records the programmatic selection, so the real listener can tell an actual change apart
    // from a repeat event.
    selectedChipId = chipGroup.checkedChipId

    // Reselecting the same chip is ignored. When the group reports NO_ID because the only checked
    // chip was unchecked, the previous chip is checked again. Any other id is recorded, and the
    // two known chip ids notify the presenter of the new unit.
    chipGroup.setOnCheckedChangeListener { group, i ->
      if (i == selectedChipId) {
        return@setOnCheckedChangeListener
      }
      if (i == View.NO_ID) {
        // Keep a chip checked when the current one is unchecked
        selectedChipId?.let { currentSelection -> chipGroup.check(currentSelection) }
        return@setOnCheckedChangeListener
      }
      selectedChipId = i
      when (i) {
        R.id.usage_amount_chip ->
          presenter.onPreferredMeasurementUnitSelected(PreferredMeasurementUnit.AMOUNT)
        R.id.usage_quantity_chip ->
          presenter.onPreferredMeasurementUnitSelected(PreferredMeasurementUnit.QUANTITY)
      }
    }

    // The existing adapter is kept when the granularity and period type are unchanged, for example
    // when only the unit changed, so scroll position and highlight survive.
    val currentAdapter = usageBreakdownAdapter

    if (currentAdapter == null
      || currentAdapter.period != breakdown.granularity
      || currentAdapter.periodType != periodType
    ) {
      usageBreakdownAdapter = UsageBreakdownAdapter(
        period = breakdown.granularity,
        periodType = periodType,
        onItemFocusedListener = recyclerViewFocusedListener,
        onItemSelectedListener = recyclerViewSelectedListener
      )
      // Registered before submitList, so the first insertion from this list triggers the one-off
      // scroll to the initial selection.
      usageBreakdownAdapter?.registerAdapterDataObserver(
        recyclerViewInitialScrollDataObserver(breakdown.sections)
      )
      recyclerView.adapter = usageBreakdownAdapter
      // Removes any HeaderItemDecoration left from an earlier adapter, so exactly one is attached
      // and it is bound to the new adapter.
      recyclerView.getItemDecorations()
        .firstOrNull { it is HeaderItemDecoration }
        ?.let { recyclerView.removeItemDecoration(it) }
      recyclerView.addItemDecoration(HeaderItemDecoration(usageBreakdownAdapter!!))
    } else {
      // On reuse no new insertion happens, so the row under the line is re-reported to refresh the
      // summary values for the new unit.
      getFocusedItemPosition()?.let { position ->
        presenter.onItemFocused(usageBreakdownAdapter?.getEntry(position))
      }
    }

    // Maps the sections against the activity for this unit; the activity must be present here, or
    // the non-null assertion throws.
    usageBreakdownAdapter?.submitList(UsageBreakdownSectionMapper(activity!!).map(breakdown, unit))
  }

  /**
   * Fills the summary rows for a focused entry. A null entry shows an em dash as both primary
   * titles and hides both secondary titles. An entry without feed-in shows the dash only for
   * feed-in.
   */
  override fun showEntry(entry: UsageBreakdown.Smart.Section.Entry?, unit: PreferredMeasurementUnit) {
    if (entry != null) {
      val consumptionSummary = getConsumptionSummaries(entry.consumption, unit)
      consumptionSummaryPrimaryTitle.visibilityWithText(consumptionSummary.first, View.INVISIBLE)
      consumptionSummarySecondaryTitle.visibilityWithText(consumptionSummary.second, View.INVISIBLE)

      if (entry.feedIn != null) {
        val feedInSummary = getConsumptionSummaries(entry.feedIn!!, unit)
        feedInSummaryPrimaryTitle.visibilityWithText(feedInSummary.first, View.INVISIBLE)
        feedInSummarySecondaryTitle.visibilityWithText(feedInSummary.second, View.INVISIBLE)
      } else {
        feedInSummaryPrimaryTitle.visibilityWithText(
          resources?.getString(R.string.usage_breakdown_summary_em_dash),
          View.INVISIBLE
        )
        feedInSummarySecondaryTitle.visibility = View.INVISIBLE
      }
    } else {
      consumptionSummaryPrimaryTitle.visibilityWithText(
        resources?.getString(R.string.usage_breakdown_summary_em_dash),
        View.INVISIBLE
      )
      consumptionSummarySecondaryTitle.visibility = View.INVISIBLE
      feedInSummaryPrimaryTitle.visibilityWithText(
        resources?.getString(R.string.usage_breakdown_summary_em_dash),
        View.INVISIBLE
      )
      feedInSummarySecondaryTitle.visibility = View.INVISIBLE
    }
  }

  /**
   * Shows the error view in place of the loading and content views. The current period passes dark
   * colours and a dark button style; other periods pass null for each of these. Retry is forwarded
   * to the presenter.
   */
  override fun showError(periodType: PeriodType, cause: Throwable) {
    loadingView.visibility = View.GONE
    usageBreakdownView.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    val isDarkTheme = periodType == PeriodType.CURRENT
    errorView.showError(
      cause = cause,
      backgroundColor = if (isDarkTheme) R.color.ocean_blue else null,
      bodyTextColor = if (isDarkTheme) R.color.white else null,
      titleTextColor = if (isDarkTheme) R.color.white else null,
      primaryButtonStyle = if (isDarkTheme) R.style.Button_Primary_Dark else null,
      onRetry = { presenter.onRetry() }
    )
  }

  /**
   * Focus moves to the loading view while the content and error views are hidden.
   */
  override fun showLoading() {
    loadingView.showWithFocus()
    usageBreakdownView.visibility = View.GONE
    errorView.visibility = View.GONE
  }

  /**
   * Returns a pair of primary and secondary summary text. For quantified consumption, AMOUNT makes
   * the dollar figure primary and puts the kWh figure inside the Normal, High usage or Estimated
   * string; QUANTITY swaps the two. Pending and Missing show an em dash with a status label. None
   * shows an em dash and a null secondary.
   */
  private fun getConsumptionSummaries(consumption: UsageBreakdown.Smart.Section.Consumption, unit: PreferredMeasurementUnit) =
    when (consumption) {
      is UsageBreakdown.Smart.Section.Consumption.Quantified -> {
        // The escaped dollar sign adds a literal "$" in front of the amount after rounding it with
        // roundTo(2).
        val amount = "${'$'}${consumption.amount.roundTo(2)}"
        val quantity = "${consumption.quantity.roundTo(2)} kWh"
        val (primaryValue, secondaryValue) = when (unit) {
          PreferredMeasurementUnit.AMOUNT -> Pair(amount, quantity)
          PreferredMeasurementUnit.QUANTITY -> Pair(quantity, amount)
        }

        when (consumption) {
          is UsageBreakdown.Smart.Section.Consumption.Quantified.Normal -> {
            Pair(primaryValue, resources?.getString(R.string.usage_breakdown_summary_normal, secondaryValue))
          }
          is UsageBreakdown.Smart.Section.Consumption.Quantified.Peak -> {
            Pair(primaryValue, resources?.getString(R.string.usage_breakdown_summary_high_usage, secondaryValue))
          }
          is UsageBreakdown.Smart.Section.Consumption.Quantified.Estimate -> {
            Pair(primaryValue, resources?.getString(R.string.usage_breakdown_summary_estimated, secondaryValue))
          }
        }
      }
      is UsageBreakdown.Smart.Section.Consumption.Pending -> {
        Pair(
          resources?.getString(R.string.usage_breakdown_summary_em_dash),
          resources?.getString(R.string.usage_breakdown_summary_pending)
        )
      }
      is UsageBreakdown.Smart.Section.Consumption.Missing -> {
        Pair(
          resources?.getString(R.string.usage_breakdown_summary_em_dash),
          resources?.getString(R.string.usage_breakdown_summary_missing)
        )
      }
      is UsageBreakdown.Smart.Section.Consumption.None -> Pair(resources?.getString(R.string.usage_breakdown_summary_em_dash), null)
    }

  /**
   * Returns the adapter position of the first child view that overlaps the indicator line, or null
   * when no child overlaps it.
   */
  private fun getFocusedItemPosition(): Int? = recyclerView
    .children
    .find { child -> indicatorLine.intersects(child) }
    ?.let { child -> recyclerView.getChildAdapterPosition(child) }

  /**
   * Builds a one-off observer that scrolls to the first section that has an initialSelection. Each
   * earlier section counts as its items plus two rows; then 2 and the selection index are added.
   * For example, with section sizes 5 and 7 and an initialSelection of 3 in the second section,
   * the target is (5+2)+2+3 = 12.
   */
  private fun recyclerViewInitialScrollDataObserver(sections: List<UsageBreakdown.Smart.Section>) =
    object : RecyclerView.AdapterDataObserver() {
      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        sections
          .indexOfFirst { it.initialSelection != null }
          .takeIf { it != -1 }
          ?.let { index ->
            recyclerView.smoothScrollToPosition(
              sections
                .take(index)
                .sumOf { section -> section.items.size.plus(2) }
                .plus(
                  2 // Header plus initialSelection to zero index
                )
                .plus(
                  sections[index].initialSelection ?: 0 // initialSelection was valid. fallback to zero
                )
            )
          }
        // Unregisters after the first insertion whether or not a scroll happened, so later list
        // submissions never jump back to the initial selection.
        usageBreakdownAdapter?.unregisterAdapterDataObserver(this)
      }
    }

  /**
   * Bundle keys for the controller's arguments; the constructor requires the first five, while
   * CIDE and FULL_BREAKDOWN_URL are optional.
   */
  companion object {
    private const val IDENTIFIER_KEY = "IDENTIFIER"
    private const val CONTRACT_KEY = "CONTRACT"
    private const val PERIOD_ID_KEY = "PERIOD_ID"
    private const val FREQUENCY_ID_KEY = "FREQUENCY_ID"
    private const val CURRENT_PERIOD_KEY = "CURRENT_PERIOD"
    private const val CIDE_KEY = "CIDE"
    private const val FULL_BREAKDOWN_URL_KEY = "FULL_BREAKDOWN_URL"
  }
}
