/*
 * Holds usage summaries as a sealed hierarchy of immutable data classes, so a `when` over
 * UsageSummary can cover Smart, Basic and Battery with no else branch. Each subclass only carries
 * values supplied by its builder and has no logic of its own. Nested types group values that
 * belong together. Every class overrides toString by hand, so a property added to a constructor is
 * left out of its string until that override is changed too.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltips
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/**
 * Sealed, so subclasses must be declared in this package and module, and adding one breaks every
 * exhaustive `when` on this type.
 */
sealed class UsageSummary {
    data class Smart(
        val tooltips: Tooltips,
        val currentPeriod: PeriodSummary.Smart?,
        val pastPeriods: List<String>,
        val inNewBillPeriod: Boolean,
        val noReadAvailable: Boolean
    ) : UsageSummary() {
        /**
         * Matches the layout of Kotlin's generated data class string: each property in declaration
         * order, separated by commas.
         */
        override fun toString(): String {
            return "Smart(tooltips=$tooltips, " +
                    "currentPeriod=$currentPeriod, " +
                    "pastPeriods=$pastPeriods, " +
                    "inNewBillPeriod=$inNewBillPeriod, " +
                    "noReadAvailable=$noReadAvailable" +
                    ")"
        }
    }

    /**
     * A null currentPeriod or ssmr means that part is absent, while pastPeriods is never null and
     * holds typed entries, unlike the plain strings in Smart.
     */
    data class Basic(
        val tooltips: Tooltips,
        val currentPeriod: PeriodSummary.Basic?,
        val pastPeriods: List<PeriodSummary.BasicPast>,
        val ssmr: EnterInfo?,
        val currentUsageBreakdownUrl: String?
    ) : UsageSummary() {
        override fun toString(): String {
            return "Basic(tooltips=$tooltips, " +
                    "currentPeriod=$currentPeriod, " +
                    "pastPeriods=$pastPeriods, " +
                    "ssmr=$ssmr, " +
                    "currentUsageBreakdownUrl=$currentUsageBreakdownUrl" +
                    ")"
        }

        @Parcelize
        data class EnterInfo(
            val title: String,
            val subtitle: String?,
            val meterRead: WebUrl?
        ) : Parcelable {
            override fun toString(): String {
                return "EnterInfo(title=$title, " +
                        "subtitle=$subtitle, " +
                        "meterRead=$meterRead" +
                        ")"
            }
        }
    }

    /**
     * Most fields are nullable so each can be missing on its own, but maxEnergyUsageReadings and
     * maxUsageValue must always be given, even when energyUsage is null.
     */
    data class Battery(
        val batteryName: String,
        val batteryChargePercentage: Int?,
        val lastUpdatedTimeStamp: ZonedDateTime?,
        val lastVppEvent: LocalDate?,
        val maxEnergyUsageReadings: Int,
        val energyUsage: List<EnergyUsage>?,
        val maxUsageValue: Int,
        val selfPowered: SelfPoweredValues?,
        val savings: Savings?
    ) : UsageSummary() {
        /**
         * The four shares are stored as given and are not checked to be in any range or to add up
         * to a total.
         */
        data class SelfPoweredValues(
            val solarPercentage: Float,
            val selfPoweredPercentage: Float,
            val batteryPercentage: Float,
            val gridPercentage: Float
        ) {
            override fun toString(): String {
                return "SelfPoweredValues(solarPercentage=$solarPercentage, " +
                        "selfPoweredPercentage=$selfPoweredPercentage, " +
                        "batteryPercentage=$batteryPercentage, " +
                        "gridPercentage=$gridPercentage" +
                        ")"
            }
        }

        /**
         * Only detail is required, and amount and totalAmount are nullable, so a value of zero
         * stays distinct from a missing one.
         */
        data class Savings(
            val amount: Double?,
            val totalStartDate: LocalDate?,
            val totalAmount: Double?,
            val detail: String
        ) {
            override fun toString(): String {
                return "Savings(amount=$amount, " +
                        "totalStartDate=$totalStartDate, " +
                        "totalAmount=$totalAmount, " +
                        "detail=$detail" +
                        ")"
            }
        }

        override fun toString(): String {
            return "Battery(batteryName=$batteryName, " +
                    "batteryChargePercentage=$batteryChargePercentage, " +
                    "lastUpdatedTimeStamp=$lastUpdatedTimeStamp, " +
                    "lastVppEvent=$lastVppEvent, " +
                    "maxEnergyUsageReadings=$maxEnergyUsageReadings, " +
                    "energyUsage=$energyUsage, " +
                    "maxUsageValue=$maxUsageValue, " +
                    "selfPowered=$selfPowered, " +
                    "savings=$savings" +
                    ")"
        }
    }
}
