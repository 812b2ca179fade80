/*
 * Reports each battery usage period to analytics under a fixed string label. The when is an
 * expression over the enum with no else branch, so the compiler rejects it until every new
 * BatteryEnergyUsagePeriod value is given a label here.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod

// Maps a usage period to the name reported to analytics

internal object BatteryEnergyUsagePeriodAnalyticsMapper {

  fun map(period: BatteryEnergyUsagePeriod): String {
    return when (period) {
      BatteryEnergyUsagePeriod.DAY -> "vpp-byob"
      BatteryEnergyUsagePeriod.TODAY_SO_FAR -> "today"
      BatteryEnergyUsagePeriod.YESTERDAY -> "yesterday"
      BatteryEnergyUsagePeriod.THIS_WEEK -> "this-week"
      BatteryEnergyUsagePeriod.LAST_WEEK -> "last-week"
      BatteryEnergyUsagePeriod.THIS_MONTH -> "this-month"
      BatteryEnergyUsagePeriod.LAST_MONTH -> "last-month"
      BatteryEnergyUsagePeriod.THIS_YEAR -> "this-year"
      BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD -> "current-bill-period"
      BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD -> "previous-bill-period"
    }
  }
}
