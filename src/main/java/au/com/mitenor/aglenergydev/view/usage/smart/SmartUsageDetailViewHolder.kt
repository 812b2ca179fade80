/*
 * Binds one period row of the smart usage list by switching it among three views: a spinner, an
 * error panel, and the usage content. The state comes from the item's usageItemState. Loading a
 * past period asks the host to fetch it, an error offers a retry, and success draws the data and
 * makes the row clickable. The constructor takes the fetch, retry, selection and error callbacks
 * as lambdas from the host, which this holder only invokes.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.usage.smart.widget.SmartUsageView
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener

/**
 * The class is open so that SmartUsageDetailSolarViewHolder can reuse bind and change only
 * showUsageDetail.
 */
open class SmartUsageDetailViewHolder(
    itemView: View,
    val onPastUsageShown: (String, String) -> Unit,
    val onUsageDetailRetry: (String, String) -> Unit,
    val onUsageDetailSelected: (SmartUsageItem.SmartUsageDetail) -> Unit,
    val onUsageErrorShown: () -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * These three views are looked up once per holder. Each branch of bind shows exactly one of
     * them and hides the other two.
     */
    val usageDetail: View =
        itemView.findView(R.id.smart_usage_detail)

    val errorView: ErrorDialogViewDeprecated =
        itemView.findView(R.id.smart_usage_error_deprecated)

    val loading: View =
        itemView.findView(R.id.smart_usage_progress)

    fun bind(smartUsageDetail: SmartUsageItem.SmartUsageDetail, isCurrentPeriod: Boolean) {

        itemView.removeOnClickListener()

        //Check if smartUsageDetail.usageItemState is loading state
        if (smartUsageDetail.usageItemState == UsageItemState.Loading) {
            loading.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            usageDetail.visibility = View.GONE

            // Don't run onPastUsageShown for the current period.
            if (!isCurrentPeriod) {
                // This runs on every bind that finds a past period still loading. A period rebound
                // before its data arrives triggers the callback again with the same periodId and
                // usageUrl.
                onPastUsageShown(
                    smartUsageDetail.periodId,
                    smartUsageDetail.usageUrl
                )
            }
        }
        //Check if smartUsageDetail.usageItemState is error state
        else if (smartUsageDetail.usageItemState is UsageItemState.Error) {
            loading.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            usageDetail.visibility = View.GONE

            // The callback fires on each bind in the error state, not once per error, and before
            // the retry action is attached.
            onUsageErrorShown()

            // The retry lambda shows the spinner but leaves the error panel visible. The next bind
            // with a new state sorts out the visibility.
            errorView.showError(
                (smartUsageDetail.usageItemState as UsageItemState.Error).throwable,
                onRetry = {
                    loading.visibility = View.VISIBLE
                    onUsageDetailRetry(
                        smartUsageDetail.periodId,
                        smartUsageDetail.usageUrl
                    )
                }
            )
        }
        //Check if smartUsageDetail.usageItemState is success state
        else if (smartUsageDetail.usageItemState is UsageItemState.Success<*>) {
            loading.visibility = View.GONE
            errorView.visibility = View.GONE
            usageDetail.visibility = View.VISIBLE

            // Success carries an untyped period, cast here to PeriodSummary.Smart. The current
            // flag comes from the item's isCurrent, not from the isCurrentPeriod argument used for
            // the loading branch.
            showUsageDetail(
                (smartUsageDetail.usageItemState as UsageItemState.Success<*>).period as PeriodSummary.Smart,
                smartUsageDetail.isCurrent
            )

            // The click listener is only set on success; it is cleared at the start of every bind.
            itemView.setOnClickListener {
                onUsageDetailSelected(smartUsageDetail)
            }
        }
    }

    /**
     * The default requires smart_usage_detail to be a SmartUsageView; the solar subclass replaces
     * this with its own card type.
     */
    open fun showUsageDetail(periodSummary: PeriodSummary.Smart, currentPeriod: Boolean) {
        (usageDetail as SmartUsageView).show(periodSummary, currentPeriod)
    }
}
