/*
 * Fills a mobile data usage card: the constructor inflates the card layout and caches its child
 * views, and the caller then drives the public setters to show the plan name, period, consumption,
 * limits, additional data, progress bars and an accessibility description. The two
 * additional-data-info methods rewire the consumed-so-far label's top constraint so it sits under
 * either the data period or the additional cost row. showProgress keeps one AnimatorSet in a field
 * and cancels the previous set before starting a new one. Dates in the text come from one shared
 * formatter.
 */
package au.com.mitenor.aglenergydev.view.servicehub.telco

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsageProgress
import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsageSummaryMapper
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

import java.util.Locale

import org.threeten.bp.format.DateTimeFormatter

class MobileUsageCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * The pattern "d MMM" turns 5 March into "5 Mar"; the fixed English locale keeps month
     * abbreviations the same whatever the device locale is.
     */
    private val dateFormatter: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH) }

    /**
     * Stays null until the first showProgress call, and is replaced on every later call.
     */
    private var progressAnimation: AnimatorSet? = null

    private val usageCard: CardView
    private val usageCardLayout: ConstraintLayout
    private val planName: TextView
    private val dataPeriod: TextView
    private val usageConsumption: TextView
    private val usageLimit: TextView
    private val additionalDataProgressGroup: View
    private val additionalDataInfoGroup: View
    private val additionalData: TextView
    private val additionalDataCost: TextView
    private val totalDataIncludingAdditionalAllowance: TextView
    private val allowanceLimit: TextView
    private val allocatedDataProgress: MobileUsageProgress
    private val additionalDataProgress: MobileUsageProgress
    private val usageSummary: TextView

    init {
        // The `as` cast throws ClassCastException if the inflated root is not a CardView.
        val root = inflate(R.layout.view_mobile_usage_card, attachToRoot = true) as CardView

        // This inner card, not this view itself, is the one that gets the accessibility content
        // description.
        usageCard = root.findView(R.id.mobile_usage_card)
        usageCardLayout = root.findView(R.id.mobile_usage_card_layout)

        planName = root.findView(R.id.mobile_usage_plan_name)
        dataPeriod = root.findView(R.id.mobile_usage_data_period)

        usageConsumption = root.findView(R.id.mobile_usage_consumed_so_far)
        usageLimit = root.findView(R.id.mobile_usage_limit)

        additionalDataProgressGroup = root.findView(R.id.mobile_usage_additional_data_progress_group)
        additionalDataInfoGroup = root.findView(R.id.mobile_usage_additional_data_info_group)
        additionalData = root.findView(R.id.mobile_usage_additional_data)
        additionalDataCost = root.findView(R.id.mobile_usage_additional_data_cost)
        totalDataIncludingAdditionalAllowance = root.findView(R.id.mobile_usage_total_limit)

        allowanceLimit = root.findView(R.id.mobile_usage_data_allowance_limit)

        allocatedDataProgress = root.findView(R.id.mobile_usage_data_progress)
        additionalDataProgress = root.findView(R.id.mobile_usage_additional_data_progress)

        usageSummary = root.findView(R.id.mobile_usage_summary)
    }

    /**
     * The label is re-anchored to the bottom of the data period so it no longer hangs off the cost
     * row inside the hidden group. clone copies every current constraint, connect replaces only
     * the label's TOP link, and applyTo writes the result back.
     */
    fun hideAdditionalDataInfo() {
        additionalDataInfoGroup.visibility = View.GONE
        ConstraintSet().apply {
            clone(usageCardLayout)

            connect(R.id.mobile_usage_consumed_so_far_label, ConstraintSet.TOP,
                R.id.mobile_usage_data_period, ConstraintSet.BOTTOM)

            applyTo(usageCardLayout)
        }
    }

    fun hideAdditionalDataProgress() {
        additionalDataProgressGroup.visibility = View.GONE
    }

    /**
     * The string resource receives seven positional arguments in this order: product, date range,
     * data used, the optional "of <limit>", the additional limit, the additional cost, and the
     * summary. Each optional part becomes "" when showUsageLimit is false or the additional data
     * or its cost is null.
     */
    fun setContentDescriptionOverAllowance(
        productName: String,
        mobileUsage: MobileUsage,
        showUsageLimit: Boolean
    ) {
        val dateRange = resources.getString(
            R.string.accessible_date_range,
            dateFormatter.format(mobileUsage.startDate),
            dateFormatter.format(mobileUsage.endDate)
        )

        usageCard.contentDescription = resources
                .getString(R.string.mobile_usage_accessibility_over_allowance,
                    productName,
                    dateRange,
                    resources.getString(R.string.mobile_usage_consumption_data,
                    mobileUsage.totalDataUsed),
                    if (showUsageLimit) {
                        "of %s".format(resources.getString(R.string.mobile_usage_data_limit,
                                mobileUsage.totalDataLimit))
                    }
                    else {
                        ""
                    },
                    mobileUsage
                            .additionalData
                            ?.let {
                                // This is only reached when additionalData is non-null, so its
                                // limit is formatted the same way as the main limit.
                                resources.getString(R.string.mobile_usage_data_limit, it.limit)
                            }
                            ?: "",
                    mobileUsage
                            .additionalData
                            ?.cost
                            ?.let {
                                // The cost is rounded to two decimals with the default locale, so
                                // 4.5 becomes "4.50" before it goes into the dollar template.
                                resources.getString(R.string.dollar_amount,
                                    "%.2f".format(it)
                                )
                            }
                            ?: "",
                    MobileUsageSummaryMapper.getUsageSummaryText(mobileUsage, true, resources))
    }

    /**
     * This is the same as the over-allowance description without the two additional-data
     * arguments, so the resource takes five positional arguments.
     */
    fun setContentDescriptionWithinAllowance(
        productName: String,
        mobileUsage: MobileUsage,
        showUsageLimit: Boolean
    ) {
        val dateRange = resources.getString(
            R.string.accessible_date_range,
            dateFormatter.format(mobileUsage.startDate),
            dateFormatter.format(mobileUsage.endDate)
        )

        usageCard.contentDescription = resources
                .getString(R.string.mobile_usage_accessibility_within_allowance,
                    productName,
                    dateRange,
                    resources.getString(R.string.mobile_usage_consumption_data,
                    mobileUsage.totalDataUsed),
                    if (showUsageLimit) {
                        "of %s".format(resources.getString(R.string.mobile_usage_data_limit,
                                mobileUsage.totalDataLimit))
                    }
                    else {
                        ""
                    },
                    MobileUsageSummaryMapper.getUsageSummaryText(mobileUsage, true, resources))
    }

    /**
     * When additionalCost is null the cost text is left as it was set before. Afterwards the label
     * is anchored under the cost row, which undoes hideAdditionalDataInfo.
     */
    fun showAdditionalDataInfo(
        additionalLimit: Double,
        additionalCost: Double?
    ) {
        additionalDataInfoGroup.visibility = View.VISIBLE

        additionalData.text = resources.getString(R.string.mobile_usage_additional_data_limit, additionalLimit)

        additionalCost?.let {
            additionalDataCost.text = resources.getString(R.string.dollar_amount,
                "%.2f".format(it)
            )
        }

        ConstraintSet().apply {
            clone(usageCardLayout)

            connect(R.id.mobile_usage_consumed_so_far_label, ConstraintSet.TOP,
                R.id.mobile_usage_additional_data_cost, ConstraintSet.BOTTOM)

            applyTo(usageCardLayout)
        }
    }

    /**
     * Only the group's visibility and the total-limit text change here; the bar itself is filled
     * by showProgress.
     */
    fun showAdditionalDataProgress(totalDataLimit: Double) {
        additionalDataProgressGroup.visibility = View.VISIBLE

        totalDataIncludingAdditionalAllowance.text =
            resources.getString(R.string.mobile_usage_data_limit, totalDataLimit)
    }

    /**
     * The limit text uses the exceeded colour when the plan has additional data and white
     * otherwise. getColor is called with a null theme.
     */
    fun showAllowanceLimit(limit: Double, hasAdditionalData: Boolean) {
        allowanceLimit.text =
            allowanceLimit.resources.getString(R.string.mobile_usage_data_limit, limit)

        allowanceLimit.setTextColor(allowanceLimit.resources
                .getColor(if (hasAdditionalData) {
                    R.color.mobile_usage_allowance_data_exceeded_text
                }
                else {
                    R.color.white
                }, null))
    }

    /**
     * The limit text is written even when usageLimit is hidden, so a later change to its
     * visibility shows the current value.
     */
    fun showDataInfo(
        totalDataUsed: Double,
        totalDataLimit: Double,
        showUsageLimit: Boolean
    ) {
        usageConsumption.text = resources.getString(
            R.string.mobile_usage_consumption_data,
            totalDataUsed)
        usageLimit.visibility = if (showUsageLimit) View.VISIBLE else View.GONE

        val limit = resources.getString(R.string.mobile_usage_data_limit, totalDataLimit)
        usageLimit.text = "of %s".format(limit)
    }

    /**
     * To show both bars, call showAdditionalDataProgress as well; this method only animates the
     * bars.
     */
    fun showProgress(
        baseDataUsedPercentage: Float,
        additionalDataUsedPercentage: Float?
    ) {
        // Cancel any running animation first so two calls in a row don't run sets that fight over
        // the same progress bars; a new AnimatorSet is then built, as a reused one keeps its old
        // children.
        progressAnimation?.cancel()

        // The base bar is always first in the sequence. The additional bar is appended only when
        // its percentage is non-null, so a null gives a set with a single child.
        val allocatedProgress = allocatedDataProgress.animateProgress(baseDataUsedPercentage)

        val progressAnimations = mutableListOf<Animator>(
            allocatedProgress
        )

        additionalDataUsedPercentage?.let {
            val additionalProgress = additionalDataProgress.animateProgress(it)
            progressAnimations += additionalProgress
        }

        progressAnimation = AnimatorSet()
        progressAnimation?.apply {
            // An AnimatorSet duration and interpolator are pushed down to each child. Each bar
            // therefore takes 1.5 seconds, and both bars played in sequence take 3 seconds.
            duration = 1_500
            interpolator = DecelerateInterpolator()
            playSequentially(progressAnimations)
            start()
        }
    }

    /**
     * The mapper turns the raw inputs into display strings and an icon resource, so this method
     * only binds those results to the views.
     */
    fun showUsageSummary(productName: String, mobileNumber: String?, mobileUsage: MobileUsage, dataBarred: Boolean) {
        val mobileUsageSummary = MobileUsageSummaryMapper.map(productName, mobileNumber, mobileUsage, dataBarred, resources, dateFormatter)

        planName.text = mobileUsageSummary.planName
        dataPeriod.text = mobileUsageSummary.usageDataPeriod
        usageSummary.text = mobileUsageSummary.usageSummary
        // The summary icon is drawn at the start side of the text at its intrinsic size, and the
        // other three drawable slots are cleared.
        usageSummary.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(usageSummary.context, mobileUsageSummary.usageSummaryIcon),
                null,
                null,
                null)
    }
}
