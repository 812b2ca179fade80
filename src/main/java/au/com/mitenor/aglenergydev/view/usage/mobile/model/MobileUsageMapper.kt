/*
 * Converts a telco usage record into the view's MobileUsage, copying most fields directly and
 * deriving remaining data and remaining days.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile.model

import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage as TelcoMobileUsage
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

object MobileUsageMapper {

    /**
     * Remaining data is total limit minus used (20.0 - 7.5 = 12.5); remaining days count from
     * today to the end date, so an end date five days ahead gives 5 and a passed one goes
     * negative.
     */
    fun map(usage: TelcoMobileUsage) = MobileUsage(
        usage.serviceNumber,
        usage.startDate,
        usage.endDate,
        usage.totalDataUsage.limit,
        usage.totalDataUsage.used,
        usage.basePlanUsage.limit,
        usage.basePlanUsage.used,
        usage.additionalDataUsage?.run { MobileUsage.AdditionalData(limit, used, usage.additionalDataCost) },
        usage.totalDataUsage.limit - usage.totalDataUsage.used,
        ChronoUnit.DAYS.between(LocalDate.now(), usage.endDate).toInt(),
        usage.maximumExtraDataAllowance,
        usage.dataBoostImpediment
    )
}
