/*
 * Turns a smart usage breakdown into the flat row list a breakdown list displays, expressed as
 * UsageBreakdownSection values. map puts an Edge row at both ends and, between them, emits for
 * each source section a Header followed by one Entry per item. Each Entry carries a date title and
 * subtitle, bar percentages taken from the chosen unit, consumption and feed-in types, and a
 * spoken description built from formatted dates, cost and usage figures and status strings. The
 * formatters read the context's 24-hour setting once, when the mapper is built, while the hourly
 * subtitle check reads it again on every map call.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model

import android.content.Context

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.util.roundTo
import au.com.mitenor.aglenergydev.view.util.is24HourFormat

import org.threeten.bp.format.DateTimeFormatter

import java.util.Locale

import kotlin.math.roundToInt

/**
 * Holds the context so map can read the clock setting and load status string resources.
 */
class UsageBreakdownSectionMapper(private val context: Context) {

    /**
     * Header patterns: daily sections are labelled by month and year, hourly sections by the full
     * day. All patterns use Locale.ENGLISH, so day and month names stay in English whatever the
     * device locale.
     */
    private val headerDailyFormatter = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)
    private val headerHourlyFormatter = DateTimeFormatter.ofPattern("EEEE, dd MMM yyyy", Locale.ENGLISH)
    private val itemDailyFormatter = DateTimeFormatter.ofPattern("EEEE, dd MMMM", Locale.ENGLISH)
    private val itemDailyTitleFormatter = DateTimeFormatter.ofPattern("dd", Locale.ENGLISH)
    private val itemDailySubtitleFormatter = DateTimeFormatter.ofPattern("E", Locale.ENGLISH)
    /**
     * Used only in the content description. In 12-hour mode, 14:30 on 5 March formats as "05
     * March, 02:30 PM".
     */
    private val itemHourlyFormatter = DateTimeFormatter.ofPattern("dd MMMM, ${if (context.is24HourFormat()) "HH:mm" else "hh:mm a"}", Locale.ENGLISH)
    /**
     * The 12-hour title "hh:mm" has no AM/PM marker. That marker is produced separately by the
     * subtitle formatter on the next line.
     */
    private val itemHourlyTitleFormatter = DateTimeFormatter.ofPattern(if (context.is24HourFormat()) "HH:mm" else "hh:mm", Locale.ENGLISH)
    private val itemHourlySubtitleFormatter = DateTimeFormatter.ofPattern("a", Locale.ENGLISH)

    /**
     * An input with no sections still yields two rows, the leading and trailing Edge.
     */
    fun map(usageBreakdown: UsageBreakdown.Smart, unit: PreferredMeasurementUnit): List<UsageBreakdownSection> {
        val sections = mutableListOf<UsageBreakdownSection>()

        // Edge rows bracket the list. The same marker is appended again after the loop.
        sections += UsageBreakdownSection.Edge

        // Sections and their items are emitted in the order given. Nothing is sorted or grouped
        // here.
        usageBreakdown.sections.forEach { section ->
            // Header
            sections += UsageBreakdownSection.Header(
                title = section.date.format(
                    when (usageBreakdown.granularity) {
                        UsageBreakdown.Smart.Granularity.DAILY -> headerDailyFormatter
                        UsageBreakdown.Smart.Granularity.HOURLY -> headerHourlyFormatter
                    }
                ),
            )

            // Items
            sections += section.items.map { entry ->

                val consumptionType = when (entry.consumption) {
                    is UsageBreakdown.Smart.Section.Consumption.Quantified -> when (entry.consumption) {
                        is UsageBreakdown.Smart.Section.Consumption.Quantified.Estimate -> UsageBreakdownSection.ConsumptionType.ESTIMATE
                        is UsageBreakdown.Smart.Section.Consumption.Quantified.Normal -> UsageBreakdownSection.ConsumptionType.NORMAL
                        is UsageBreakdown.Smart.Section.Consumption.Quantified.Peak -> UsageBreakdownSection.ConsumptionType.PEAK
                    }
                    is UsageBreakdown.Smart.Section.Consumption.Pending -> UsageBreakdownSection.ConsumptionType.PENDING
                    is UsageBreakdown.Smart.Section.Consumption.Missing -> UsageBreakdownSection.ConsumptionType.MISSING
                    is UsageBreakdown.Smart.Section.Consumption.None -> UsageBreakdownSection.ConsumptionType.NONE
                }
                // Feed-in is optional. A null feedIn maps to a null type, so the Entry can carry
                // no feed-in at all, as distinct from a NONE type.
                val feedInType = when (entry.feedIn) {
                    is UsageBreakdown.Smart.Section.Consumption.Quantified -> when (entry.feedIn) {
                        is UsageBreakdown.Smart.Section.Consumption.Quantified.Estimate -> UsageBreakdownSection.ConsumptionType.ESTIMATE
                        is UsageBreakdown.Smart.Section.Consumption.Quantified.Normal -> UsageBreakdownSection.ConsumptionType.NORMAL
                        is UsageBreakdown.Smart.Section.Consumption.Quantified.Peak -> UsageBreakdownSection.ConsumptionType.PEAK
                    }
                    is UsageBreakdown.Smart.Section.Consumption.Pending -> UsageBreakdownSection.ConsumptionType.PENDING
                    is UsageBreakdown.Smart.Section.Consumption.Missing -> UsageBreakdownSection.ConsumptionType.MISSING
                    is UsageBreakdown.Smart.Section.Consumption.None -> UsageBreakdownSection.ConsumptionType.NONE
                    null -> null
                }

                // Only Quantified consumption has values. Pending, Missing and None fall back to
                // 0.0. The result is scaled by 100 and rounded for the bar, so 0.456 becomes 45.6,
                // which rounds to 46.
                val value = when (unit) {
                    PreferredMeasurementUnit.AMOUNT -> (entry.consumption as? UsageBreakdown.Smart.Section.Consumption.Quantified)?.values?.amount ?: 0.0
                    PreferredMeasurementUnit.QUANTITY -> (entry.consumption as? UsageBreakdown.Smart.Section.Consumption.Quantified)?.values?.quantity ?: 0.0
                }

                // A null feedIn stays null. A feedIn that is present but not Quantified becomes
                // 0.0. This keeps feedInPercentage null only when there is no feed-in.
                val feedInValue = entry.feedIn?.let {
                    when (unit) {
                        PreferredMeasurementUnit.AMOUNT -> (it as? UsageBreakdown.Smart.Section.Consumption.Quantified)?.values?.amount ?: 0.0
                        PreferredMeasurementUnit.QUANTITY -> (it as? UsageBreakdown.Smart.Section.Consumption.Quantified)?.values?.quantity ?: 0.0
                    }
                }

                UsageBreakdownSection.Entry(
                    title = entry.dateTime.format(
                        when (usageBreakdown.granularity) {
                            UsageBreakdown.Smart.Granularity.DAILY -> itemDailyTitleFormatter
                            UsageBreakdown.Smart.Granularity.HOURLY -> itemHourlyTitleFormatter
                        }
                    ),
                    subtitle = when (usageBreakdown.granularity) {
                        UsageBreakdown.Smart.Granularity.DAILY -> entry.dateTime.format(itemDailySubtitleFormatter)
                        // The AM/PM marker is lowercased, so "PM" becomes "pm". takeIf turns it
                        // into null when the device uses 24-hour time, because those titles
                        // already show the full hour.
                        UsageBreakdown.Smart.Granularity.HOURLY -> entry.dateTime.format(itemHourlySubtitleFormatter).lowercase(Locale.ENGLISH).takeIf {
                            // If 24-hour format, avoid display subtitle
                            !context.is24HourFormat() || usageBreakdown.granularity != UsageBreakdown.Smart.Granularity.HOURLY
                        }
                    },
                    consumptionPercentage = (value * 100).roundToInt(),
                    consumptionType = consumptionType,
                    feedInPercentage = feedInValue?.let { (it * 100).roundToInt() },
                    feedInType = feedInType,
                    item = entry,
                    contentDescription = buildString {
                        // The description is read in this order: date, feed-in figures, feed-in
                        // status, consumption figures, consumption status. Every part except the
                        // last ends with ". ".
                        this@buildString.append("${when (usageBreakdown.granularity) {
                            UsageBreakdown.Smart.Granularity.DAILY -> entry.dateTime.format(itemDailyFormatter)
                            UsageBreakdown.Smart.Granularity.HOURLY -> entry.dateTime.format(itemHourlyFormatter)
                        }}. ")

                        // Figures are added only for Quantified feed-in. Any other feed-in state,
                        // or no feed-in, contributes nothing here.
                        val additionalSummary = when (entry.feedIn) {
                            is UsageBreakdown.Smart.Section.Consumption.Quantified -> {
                                // Amount and quantity are read straight off the Quantified value,
                                // and each goes through roundTo(2). The amount is prefixed with an
                                // escaped dollar sign.
                                val additionalCost = "\$${entry.feedIn.amount.roundTo(2)}"
                                "Usage is ${entry.feedIn.quantity.roundTo(2)} kWh. Cost is $additionalCost"
                            }
                            else -> null
                        }

                        additionalSummary?.let {
                            this@buildString.append("$it. ")
                        }

                        // Status text is chosen from the mapped feed-in type. NORMAL, NONE and a
                        // null type add no sentence.
                        when (feedInType) {
                            UsageBreakdownSection.ConsumptionType.PEAK -> context.getString(R.string.usage_breakdown_summary_high_usage_text)
                            UsageBreakdownSection.ConsumptionType.ESTIMATE -> context.getString(R.string.usage_breakdown_summary_estimated_text)
                            UsageBreakdownSection.ConsumptionType.PENDING -> context.getString(R.string.usage_breakdown_summary_pending)
                            UsageBreakdownSection.ConsumptionType.MISSING -> context.getString(R.string.usage_breakdown_summary_missing)
                            else -> null
                        }?.let {
                            this@buildString.append("$it. ")
                        }

                        // Consumption figures follow the same "Usage is … kWh. Cost is $…" form as
                        // feed-in, and only for Quantified consumption.
                        when (entry.consumption) {
                            is UsageBreakdown.Smart.Section.Consumption.Quantified -> {
                                val cost = "\$${entry.consumption.amount.roundTo(2)}"
                                "Usage is ${entry.consumption.quantity.roundTo(2)} kWh. Cost is $cost"
                            }
                            else -> null
                        }?.let {
                            this@buildString.append("$it. ")
                        }

                        // The same status mapping is applied to the consumption type, reusing the
                        // same string resources.
                        when (consumptionType) {
                            UsageBreakdownSection.ConsumptionType.PEAK -> context.getString(R.string.usage_breakdown_summary_high_usage_text)
                            UsageBreakdownSection.ConsumptionType.ESTIMATE -> context.getString(R.string.usage_breakdown_summary_estimated_text)
                            UsageBreakdownSection.ConsumptionType.PENDING -> context.getString(R.string.usage_breakdown_summary_pending)
                            UsageBreakdownSection.ConsumptionType.MISSING -> context.getString(R.string.usage_breakdown_summary_missing)
                            else -> null
                        }?.let {
                            // This last part is appended without a trailing ". ", so a description
                            // whose consumption has a status ends on the resource text itself.
                            this@buildString.append(it)
                        }
                    },
                )
            }
        }

        // The closing Edge goes after every section, so the list always begins and ends with an
        // Edge row.
        sections += UsageBreakdownSection.Edge

        // Returns the mutable list typed as a read-only List.
        return sections
    }
}
