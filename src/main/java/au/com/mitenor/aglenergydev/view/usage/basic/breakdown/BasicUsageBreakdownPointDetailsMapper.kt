/*
 * Turns one tapped breakdown reading into the four strings of a point details callout: title,
 * description, primary value and secondary value. Each string is chosen from the consumption type
 * or cost type, combined with the flags for current reading, current period, no-data state and
 * first point. The primary value shows the selected measurement unit: cost when the unit is
 * `AMOUNT`, and quantity for any other unit. The secondary value shows the other measure in
 * brackets. Numbers go through one shared two-decimal formatter, and dates through one English
 * month formatter.
 */
package au.com.mitenor.aglenergydev.view.usage.basic.breakdown

import android.content.Context
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.util.toOrdinal
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.model.BreakdownPointDetails
import java.text.DecimalFormat
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

/**
 * The object holds no per-call state; only the two formatters at the bottom are shared between
 * calls.
 */
object BasicUsageBreakdownPointDetailsMapper {

    /**
     * Define a basic usage breakdown point details mapper from the specific reading that was selected.
     *
     * @param context The android context used for localization of the text values.
     * @param reading The breakdown reading point that was tapped.
     * @param currentReading Indicates whether the breakdown point read is the same as the breakdown reading (false is baseline).
     * @param measurementUnit The usage breakdown's selected measurement unit.
     * @param isNoDataState Indicates whether the breakdown has no usage.
     * @param isFirstPoint Indicates that the data point should be treated as the first point.
     * @return Details containing the necessary breakdown point details to be displayed in the detail callout.
     */
    fun map(
        context: Context,
        reading: UsageBreakdown.Basic.Reading,
        currentReading: Boolean,
        measurementUnit: PreferredMeasurementUnit,
        quantityValue: String,
        currentPeriod: Boolean,
        isNoDataState: Boolean,
        isFirstPoint: Boolean
    ): BreakdownPointDetails {
        // `NONE` readings always get a date title, such as the ordinal of the day followed by a
        // month like "March". The cost-so-far title appears only for `SSMR` or `ESTIMATE` readings
        // that are both the current reading and in the current period. The projection title
        // appears only in the no-data state.
        val title: String = when (reading.consumption.type) {
            UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.NONE ->
                "${reading.date.dayOfMonth.toOrdinal()} ${reading.date.format(monthFormatter)}"
            UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.SSMR,
            UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.ESTIMATE -> {
                if (currentReading && currentPeriod) {
                    context.getString(R.string.basic_usage_breakdown_point_cost_so_far)
                } else {
                    "${reading.date.dayOfMonth.toOrdinal()} ${reading.date.format(monthFormatter)}"
                }
            }
            UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.PROJECTION -> {
                if (isNoDataState) {
                    context.getString(R.string.basic_usage_breakdown_projection)
                } else {
                    "${reading.date.dayOfMonth.toOrdinal()} ${reading.date.format(monthFormatter)}"
                }
            }
        }

        // The no-data state takes priority over the consumption type, so every reading then gets
        // the same no-data description.
        val description: String = if (isNoDataState) {
            context.getString(R.string.basic_usage_breakdown_point_description_no_data)
        } else {
            when (reading.consumption.type) {
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.NONE -> {
                    // Within `NONE`, only the first point gets the start-of-period text; later
                    // `NONE` points fall back to the no-data text.
                    if (isFirstPoint) {
                        context.getString(R.string.basic_usage_breakdown_start_period)
                    } else {
                        context.getString(R.string.basic_usage_breakdown_point_description_no_data)
                    }
                }
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.SSMR ->
                    if (currentReading && currentPeriod) {
                        context.getString(R.string.basic_usage_breakdown_point_description_updated)
                    } else {
                        context.getString(R.string.basic_usage_breakdown_point_description_meter_read)
                    }
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.ESTIMATE ->
                    context.getString(R.string.basic_usage_breakdown_point_description_estimate)
                UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.PROJECTION ->
                    context.getString(R.string.basic_usage_breakdown_point_description_projection)
            }
        }

        // `AMOUNT` shows cost, styled by cost type; any other unit shows the quantity followed by
        // the `quantityValue` unit text.
        val primaryValue: String = when (measurementUnit) {
            PreferredMeasurementUnit.AMOUNT -> when (reading.consumption.costType) {
                UsageBreakdown.Basic.Reading.Consumption.CostType.DEBIT ->
                    context.getString(
                        R.string.dollar_amount,
                        decimalFormatter.format(reading.consumption.cost)
                    )
                UsageBreakdown.Basic.Reading.Consumption.CostType.CREDIT ->
                    context.getString(
                        R.string.basic_usage_breakdown_credit_price,
                        decimalFormatter.format(reading.consumption.cost)
                    )
                UsageBreakdown.Basic.Reading.Consumption.CostType.NONE -> {
                    // The missing-value placeholder needs all three conditions: no data, the
                    // current period, and not the first point. So even in the no-data state, the
                    // first point and points in past periods still show a formatted cost.
                    if (isNoDataState && currentPeriod && !isFirstPoint) {
                        context.getString(
                            R.string.dollar_amount,
                            context.getString(R.string.basic_usage_missing_value)
                        )
                    } else {
                        context.getString(
                            R.string.dollar_amount,
                            decimalFormatter.format(reading.consumption.cost)
                        )
                    }
                }
            }
            else -> {
                // This uses the same three-part condition as the cost branch. When it holds, the
                // placeholder is joined to the unit text with a space instead of using the
                // quantity format string.
                if (isNoDataState && currentPeriod && !isFirstPoint) {
                    "${context.getString(R.string.basic_usage_missing_value)} $quantityValue"
                } else {
                    context.getString(
                        R.string.basic_usage_breakdown_quantity_value,
                        decimalFormatter.format(reading.consumption.quantity),
                        quantityValue
                    )
                }
            }
        }

        // The secondary line is the opposite measure to the primary one and is wrapped in
        // brackets. The one exception is a credit in `AMOUNT` mode, which gets a credit
        // description instead.
        val secondaryValue: String = when (measurementUnit) {
            PreferredMeasurementUnit.AMOUNT -> when (reading.consumption.costType) {
                UsageBreakdown.Basic.Reading.Consumption.CostType.DEBIT ->
                    "(${context.getString(
                        R.string.basic_usage_breakdown_quantity_value,
                        decimalFormatter.format(reading.consumption.quantity),
                        quantityValue
                    )})"
                UsageBreakdown.Basic.Reading.Consumption.CostType.CREDIT ->
                    context.getString(R.string.basic_usage_breakdown_credit_description)
                UsageBreakdown.Basic.Reading.Consumption.CostType.NONE -> {
                    // The condition is the same as in the primary branches; only the order of its
                    // checks differs.
                    val quantityText = if (isNoDataState && !isFirstPoint && currentPeriod) {
                        "${context.getString(R.string.basic_usage_missing_value)} $quantityValue"
                    } else {
                        context.getString(
                            R.string.basic_usage_breakdown_quantity_value,
                            decimalFormatter.format(reading.consumption.quantity),
                            quantityValue
                        )
                    }

                    "($quantityText)"
                }
            }
            else -> when (reading.consumption.costType) {
                UsageBreakdown.Basic.Reading.Consumption.CostType.DEBIT ->
                    "(${context.getString(
                        R.string.dollar_amount,
                        decimalFormatter.format(reading.consumption.cost)
                    )})"
                UsageBreakdown.Basic.Reading.Consumption.CostType.CREDIT ->
                    "(${context.getString(
                        R.string.basic_usage_breakdown_credit_price,
                        decimalFormatter.format(reading.consumption.cost)
                    )})"
                UsageBreakdown.Basic.Reading.Consumption.CostType.NONE -> {
                    // This mirrors the cost placeholder rule of the primary value, so the primary
                    // and secondary lines of one callout always agree on whether a value is
                    // missing.
                    val costValue = if (isNoDataState && !isFirstPoint && currentPeriod) {
                        context.getString(
                            R.string.dollar_amount,
                            context.getString(R.string.basic_usage_missing_value)
                        )
                    } else {
                        context.getString(
                            R.string.dollar_amount,
                            decimalFormatter.format(reading.consumption.cost)
                        )
                    }
                    "($costValue)"
                }
            }
        }

        return BreakdownPointDetails(
            title = title,
            description = description,
            primaryValue = primaryValue,
            secondaryValue = secondaryValue
        )
    }

    /**
     * `Locale.ENGLISH` fixes the month names, so titles read like "March" whatever the device
     * locale is.
     */
    private val monthFormatter = DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH)

    /**
     * The pattern always gives exactly two decimals and at least one integer digit; for example
     * 12.5 becomes "12.50" and 0.456 becomes "0.46". The decimal separator follows the default
     * locale, because no locale is passed.
     */
    private val decimalFormatter = DecimalFormat("0.00")
}
