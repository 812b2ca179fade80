/*
 * Builds the spoken descriptions that a screen reader reads for a basic usage line chart, one
 * string per chart point. The public map picks one of three paths. The current period with no
 * reading that has a cost gets an empty-chart readout. Other current periods get a readout that
 * singles out the latest actual point and the latest projection. Past periods get a readout that
 * singles out the final point. Every path formats numbers with the shared two-decimal formatter
 * and dates with the day and month formatters, and puts cost first when the preferred unit is
 * AMOUNT.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.content.Context
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import concat3.TextJoiner
import java.text.DecimalFormat
import org.threeten.bp.format.DateTimeFormatter

object HistoricalMeterReadLineChartAccessibilityMapper {

    /**
     * Day of month without padding, so the fifth gives "5".
     */
    private val dayFormatter = DateTimeFormatter.ofPattern("d")

    /**
     * Full month name in the default locale, for example "March".
     */
    private val monthFormatter = DateTimeFormatter.ofPattern("MMMM")

    /**
     * Always two decimals and at least one integer digit: 12.5 becomes "12.50" and 0.456 becomes
     * "0.46".
     */
    private val decimalFormatter = DecimalFormat("0.00")

    /**
     * Returns exactly three strings: a starting point, then the fixed no-data lines for today and
     * for the projection. The date comes from the bill period start, but the cost and quantity
     * come from the first reading. map has already rejected empty readings, so first() does not
     * throw here.
     */
    private fun calculateEmptyGraphState(
        context: Context,
        usageBreakdown: UsageBreakdown.Basic,
        preferredMeasurement: PreferredMeasurementUnit,
        unitOfMeasurement: String
    ): List<String> {

        val today = usageBreakdown.readings.first()

        // AMOUNT puts the cost before the quantity and unit. Any other unit uses the quantity
        // string, which reverses that order.
        val readoutOne = when (preferredMeasurement) {
            PreferredMeasurementUnit.AMOUNT -> {
                context.resources.getString(
                    R.string.basic_usage_breakdown_accessibility_starting_point_amount,
                    TextJoiner.concat(
                        dayFormatter.format(
                            usageBreakdown.billPeriod.startDate
                        ),
                        " ",
                        monthFormatter.format(
                            usageBreakdown.billPeriod.startDate
                        )
                    ),
                    decimalFormatter.format(
                        today.consumption.cost
                    ),
                    decimalFormatter.format(
                        today.consumption.quantity
                    ), unitOfMeasurement
                )
            }
            else -> {
                context.resources.getString(
                    R.string.basic_usage_breakdown_accessibility_starting_point_quantity,
                    TextJoiner.concat(
                        dayFormatter.format(
                            usageBreakdown.billPeriod.startDate
                        ),
                        " ",
                        monthFormatter.format(
                            usageBreakdown.billPeriod.startDate
                        )
                    ),
                    decimalFormatter.format(
                        today.consumption.quantity
                    ),
                    unitOfMeasurement,
                    decimalFormatter.format(
                        today.consumption.cost
                    )
                )
            }
        }

        val readoutTwo = context.resources
            .getString(
                R.string
                    .basic_usage_breakdown_accessibility_no_data_today_point
            )

        val readoutThree = context.resources
            .getString(
                R.string
                    .basic_usage_breakdown_accessibility_no_data_projection
            )

        return listOf(readoutOne, readoutTwo, readoutThree)
    }

    /**
     * Formats the cost to two decimals and, only for CREDIT costs, appends a space and the
     * localised credit word, so a credit of 4.2 reads as "4.20" followed by that word.
     */
    private fun determineCostTalkBack(
        consumption: UsageBreakdown.Basic.Reading.Consumption,
        context: Context
    ): String {

        return decimalFormatter.format(consumption.cost).let {

            if (consumption.costType == UsageBreakdown.Basic.Reading.Consumption.CostType.CREDIT) {
                TextJoiner.concat(
                    it,
                    " ",
                    context.getString(
                        R.string
                            .basic_usage_breakdown_accessibility_cost_credit
                    )
                )
            } else {
                it
            }
        }
    }

    /**
     * Gives the latest actual point an estimate label for ESTIMATE and an updated label for SSMR.
     * Any other type gets no prefix.
     */
    private fun determineTodayReadoutPrefix(
        context: Context,
        measurementType: UsageBreakdown.Basic.Reading.Consumption.ConsumptionType
    ) = when (measurementType) {
        UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.ESTIMATE -> {
            context.getString(
                R.string.basic_usage_breakdown_point_description_estimate
            )
        }
        UsageBreakdown.Basic.Reading
        .Consumption
        .ConsumptionType
        .SSMR -> {
            context.getString(
                R.string.basic_usage_breakdown_point_description_updated
            )
        }
        else -> ""
    }

    /**
     * Maps each reading to one string. The latest non-projection reading gets a today readout and
     * the latest projection gets a projection readout. Every other reading gets a plain meter-read
     * line, with its day and month joined by a space.
     */
    private fun mapCurrentPeriod(
        context: Context,
        usageBreakdown: UsageBreakdown.Basic,
        preferredMeasurement: PreferredMeasurementUnit,
        unitOfMeasurement: String
    ): List<String> {

        // Walks backward from the end. After previous(), nextIndex() is the index of the element
        // just returned, so the result is the index of the last reading whose type is not
        // PROJECTION. It is -1 when every reading is a projection. For types SSMR, ESTIMATE,
        // PROJECTION, PROJECTION it gives 1.
        val firstEstimateIndex = usageBreakdown.readings
            .listIterator(usageBreakdown.readings.let { it.size })
            .let {
                while (it.hasPrevious()) {
                    if (it.previous().consumption.type != UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.PROJECTION) {
                        return@let it.nextIndex()
                    }
                }
                -1
            }

        // Same backward walk, stopping at the last PROJECTION. The example above gives 3, so the
        // projection at index 2 falls through to a plain meter-read line. With no projection at
        // all this is -1, and no projection readout is produced.
        val firstProjectionIndex = usageBreakdown.readings
            .listIterator(usageBreakdown.readings.let { it.size })
            .let {
                while (it.hasPrevious()) {
                    if (it.previous().consumption.type == UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.PROJECTION) {
                        return@let it.nextIndex()
                    }
                }
                -1
            }

        // The two indexes can never point at the same reading, because one is a projection and the
        // other is not. A unit other than AMOUNT or QUANTITY skips the today and projection
        // branches and lands in the final quantity-first branch.
        return usageBreakdown.readings.mapIndexed { index, it ->

            if (index == firstEstimateIndex &&
                preferredMeasurement == PreferredMeasurementUnit.AMOUNT
            ) {
                // Today readouts pass the day and month as separate arguments, unlike plain
                // points, which pass one joined string.
                context.getString(
                    R.string.basic_usage_breakdown_accessibility_current_period_today_point_amount,
                    determineTodayReadoutPrefix(context, it.consumption.type),
                    dayFormatter.format(it.date),
                    monthFormatter.format(it.date),
                    determineCostTalkBack(it.consumption, context),
                    decimalFormatter.format(it.consumption.quantity),
                    unitOfMeasurement
                )
            } else if (index == firstEstimateIndex &&
                preferredMeasurement == PreferredMeasurementUnit.QUANTITY
            ) {
                context.getString(
                    R.string.basic_usage_breakdown_accessibility_current_period_today_point_quantity,
                    determineTodayReadoutPrefix(context, it.consumption.type),
                    dayFormatter.format(it.date),
                    monthFormatter.format(it.date),
                    decimalFormatter.format(it.consumption.quantity),
                    unitOfMeasurement,
                    determineCostTalkBack(it.consumption, context)
                )
            } else if (index == firstProjectionIndex &&
                preferredMeasurement == PreferredMeasurementUnit.AMOUNT
            ) {
                // Projection readouts carry no date, only cost, quantity and unit.
                context.getString(
                    R.string.basic_usage_breakdown_accessibility_projection_amount,
                    determineCostTalkBack(it.consumption, context),
                    decimalFormatter.format(it.consumption.quantity),
                    unitOfMeasurement
                )
            } else if (index == firstProjectionIndex &&
                preferredMeasurement == PreferredMeasurementUnit.QUANTITY
            ) {
                context.getString(
                    R.string.basic_usage_breakdown_accessibility_projection_quantity,
                    decimalFormatter.format(it.consumption.quantity),
                    unitOfMeasurement,
                    determineCostTalkBack(it.consumption, context)
                )
            } else if (preferredMeasurement == PreferredMeasurementUnit.AMOUNT) {
                context.getString(
                    R.string.basic_usage_breakdown_accessibility_current_period_meter_read_amount,
                    TextJoiner.concat(
                        dayFormatter.format(it.date),
                        " ",
                        monthFormatter.format(it.date)
                    ),
                    determineCostTalkBack(it.consumption, context),
                    decimalFormatter.format(it.consumption.quantity),
                    unitOfMeasurement
                )
            } else {

                context.getString(
                    R.string.basic_usage_breakdown_accessibility_current_period_meter_read_quantity,
                    TextJoiner.concat(
                        dayFormatter.format(it.date),
                        " ",
                        monthFormatter.format(it.date)
                    ),
                    decimalFormatter.format(it.consumption.quantity),
                    unitOfMeasurement,
                    determineCostTalkBack(it.consumption, context)
                )
            }
        }
    }

    /**
     * Only the last reading gets the end-point readout, with day and month passed separately. All
     * earlier readings get the non-end-point readout with a joined date. No reading is treated as
     * today or as a projection here.
     */
    private fun mapPreviousPeriod(
        context: Context,
        usageBreakdown: UsageBreakdown.Basic,
        preferredMeasurement: PreferredMeasurementUnit,
        unitOfMeasurement: String
    ): List<String> {

        return usageBreakdown.readings.mapIndexed { index, it ->

            if (index == (usageBreakdown.readings.size - 1)) {

                if (preferredMeasurement == PreferredMeasurementUnit.AMOUNT) {
                    context.getString(
                        R.string.basic_usage_breakdown_accessibility_past_period_end_point_amount,
                        dayFormatter.format(it.date),
                        monthFormatter.format(it.date),
                        determineCostTalkBack(it.consumption, context),
                        decimalFormatter.format(it.consumption.quantity),
                        unitOfMeasurement
                    )
                } else {
                    context.getString(
                        R.string.basic_usage_breakdown_accessibility_past_period_end_point_quantity,
                        dayFormatter.format(it.date),
                        monthFormatter.format(it.date),
                        decimalFormatter.format(it.consumption.quantity),
                        unitOfMeasurement,
                        determineCostTalkBack(it.consumption, context)
                    )
                }
            } else {

                if (preferredMeasurement == PreferredMeasurementUnit.AMOUNT) {
                    context.getString(
                        R.string.basic_usage_breakdown_accessibility_past_period_non_end_point_amount,
                        TextJoiner.concat(
                            dayFormatter.format(it.date),
                            " ",
                            monthFormatter.format(it.date)
                        ),
                        determineCostTalkBack(it.consumption, context),
                        decimalFormatter.format(it.consumption.quantity),
                        unitOfMeasurement
                    )
                } else {
                    context.getString(
                        R.string.basic_usage_breakdown_accessibility_past_period_non_end_point_quantity,
                        TextJoiner.concat(
                            dayFormatter.format(it.date),
                            " ",
                            monthFormatter.format(it.date)
                        ),
                        decimalFormatter.format(it.consumption.quantity),
                        unitOfMeasurement,
                        determineCostTalkBack(it.consumption, context)
                    )
                }
            }
        }
    }

    /**
     * Returns an empty list when there are no readings, which also keeps first() in the
     * empty-chart path from throwing. The unit label comes from the breakdown itself, not from
     * preferredMeasurement.
     */
    fun map(
        context: Context,
        usageBreakdown: UsageBreakdown.Basic,
        isCurrentPeriod: Boolean,
        preferredMeasurement: PreferredMeasurementUnit
    ): List<String> {

        if (usageBreakdown.readings.isEmpty()) {
            return emptyList()
        }

        // True only when each reading has type NONE or cost type NONE. A single reading with both
        // set to other values makes it false.
        val noReadingWithCost = usageBreakdown.readings.all {
            (
                it.consumption.type == UsageBreakdown.Basic.Reading.Consumption.ConsumptionType.NONE ||
                    it.consumption.costType == UsageBreakdown.Basic.Reading.Consumption.CostType.NONE
                )
        }

        // A past period always goes through mapPreviousPeriod, whatever noReadingWithCost is, so
        // the empty-chart readout applies only to the current period.
        return if (noReadingWithCost && isCurrentPeriod) {
            calculateEmptyGraphState(
                context,
                usageBreakdown,
                preferredMeasurement,
                usageBreakdown.unitOfMeasurement
            )
        } else if (isCurrentPeriod) {
            mapCurrentPeriod(
                context,
                usageBreakdown,
                preferredMeasurement,
                usageBreakdown.unitOfMeasurement
            )
        } else {
            mapPreviousPeriod(
                context,
                usageBreakdown,
                preferredMeasurement,
                usageBreakdown.unitOfMeasurement
            )
        }
    }
}
