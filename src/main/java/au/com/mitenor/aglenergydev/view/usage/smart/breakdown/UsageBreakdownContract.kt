/*
 * Declares the two sides of the smart usage breakdown screen. The presenter takes user events:
 * retrying, focusing or selecting an entry, and changing the measurement unit. The view renders
 * what the presenter decides: the breakdown, a single entry, loading and error states, and
 * navigation to a deeper breakdown. The presenter is tied to a View through LifecyclePresenter.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.PeriodType

object UsageBreakdownContract {

    interface Presenter : LifecyclePresenter<View> {

        fun onRetry()

        /**
         * The entry is nullable, so focus can be cleared, and showEntry likewise accepts null to
         * show no entry.
         */
        fun onItemFocused(item: UsageBreakdown.Smart.Section.Entry?)

        fun onItemSelected(entry: UsageBreakdown.Smart.Section.Entry)

        fun onPreferredMeasurementUnitSelected(preferredMeasurementUnit: PreferredMeasurementUnit)
    }

    interface View {

        fun showBreakdown(
                breakdown: UsageBreakdown.Smart,
                periodType: PeriodType,
                resourceType: ResourceType,
                preferredMeasurementUnit: PreferredMeasurementUnit
        )

        fun showEntry(
                entry: UsageBreakdown.Smart.Section.Entry?,
                preferredMeasurementUnit: PreferredMeasurementUnit
        )

        fun showLoading()

        /**
         * The period type is passed along with the cause, so the error can be shown for the period
         * that failed.
         */
        fun showError(periodType: PeriodType, cause: Throwable)

        fun navigateToBreakdown(
                electricityUsageSectionsIdentifier: Int,
                energyContract: EnergyContract,
                electricityUsage: UsageBreakdown.Smart.Section.Entry,
                periodType: PeriodType,
                clientId: String?
        )
    }
}
