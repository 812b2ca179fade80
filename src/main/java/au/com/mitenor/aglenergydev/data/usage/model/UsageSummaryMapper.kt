/*
 * Turns usage summary responses into UsageSummary models. Smart and basic responses are copied
 * across almost field for field. A battery summary is rebuilt from its energy system readings,
 * state of charge, self-powered figures and savings. On the battery path, each reading time is
 * parsed in the site's time zone, and every reading value is gathered to find a whole-number chart
 * ceiling. The object keeps no state; each call builds fresh lists.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipsMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.BatterySummaryResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergySystem
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.usage.model.response.SelfPoweredValues
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatter.ISO_DATE_TIME
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

object UsageSummaryMapper {

    private const val DECIMAL_PLACE_TO_PERCENTAGE = 100

    /**
     * The response subtype picks the model. A smart state of "newPeriod" or "invalid" sets the
     * matching flag, and any other state leaves both flags false. Missing past periods become an
     * empty list.
     */
    fun map(usageSummary: UsageSummaryResponse): UsageSummary {
        return when (usageSummary) {
            is UsageSummaryResponse.Smart -> UsageSummary.Smart(
                tooltips = TooltipsMapper.map(usageSummary.tooltips),
                currentPeriod = usageSummary.currentPeriod.period,
                pastPeriods = usageSummary.pastPeriods ?: emptyList(),
                inNewBillPeriod = usageSummary.currentPeriod.state == "newPeriod",
                noReadAvailable = usageSummary.currentPeriod.state == "invalid"
            )
            is UsageSummaryResponse.Basic -> UsageSummary.Basic(
                tooltips = TooltipsMapper.map(usageSummary.tooltips),
                currentPeriod = usageSummary.currentPeriod,
                pastPeriods = usageSummary.pastPeriods?.items ?: emptyList(),
                ssmr = usageSummary.ssmr?.run {
                    // Built only when ssmr is present; meterRead becomes an authenticated WebUrl
                    // only when its external link is non-null.
                    UsageSummary.Basic.EnterInfo(
                        title = title,
                        subtitle = subtitle,
                        meterRead = meterRead.external?.let { WebUrl.Authenticated(it) }
                    )
                },
                currentUsageBreakdownUrl = usageSummary.currentPeriod?.historicalReads
            )
        }
    }

    /**
     * Reading values, state of charge, self-powered percentages and savings are each mapped on
     * their own and then combined into one Battery model.
     */
    fun map(batterySummary: BatterySummaryResponse): UsageSummary {
        // These six lists are filled as a side effect of the mapping below, so they must be
        // complete before the chart ceiling is computed from them.
        val solarProduction = mutableListOf<Float>()
        val batteryImport = mutableListOf<Float>()
        val batteryExport = mutableListOf<Float>()
        val homeUsage = mutableListOf<Float>()
        val gridImport = mutableListOf<Float>()
        val gridExport = mutableListOf<Float>()

        val usages: List<EnergyUsage>? = run {
            // ZoneId.of throws for an unknown zone id, so a bad timeZone fails the whole battery
            // mapping.
            val zoneId = ZoneId.of(batterySummary.info.timeZone)
            val dateTimeFormatter: DateTimeFormatter = ISO_DATE_TIME.withZone(zoneId)
            // Any energySystem that is not Success gives null readings, so usages is null and all
            // six lists stay empty.
            val energySystemReadings = (batterySummary.energySystem as? EnergySystem.Success)
                ?.readings

            // The ceiling is the largest value across all six lists, rounded up to a whole number
            // through BigDecimal: a largest value of 3.2 gives 4, and no readings gives 0.
            energySystemReadings?.map { reading ->
                //We must add the values each product type for get the maxYAxisValue
                solarProduction.add(reading.solarProduction)
                batteryImport.add(reading.batteryImport)
                batteryExport.add(reading.batteryExport)
                homeUsage.add(reading.homeUsage)
                gridImport.add(reading.gridImport)
                gridExport.add(reading.gridExport)
                // ZonedDateTime.parse throws if a reading time does not match ISO_DATE_TIME.
                EnergyUsage(
                    solarProduction = reading.solarProduction,
                    batteryImport = reading.batteryImport,
                    batteryExport = reading.batteryExport,
                    homeUsage = reading.homeUsage,
                    gridExport = reading.gridExport,
                    gridImport = reading.gridImport,

                    dateTime =  ZonedDateTime.parse(reading.dateTime, dateTimeFormatter)
                )
            }
        }
        //We get the max value of all products energy values
        val maxYAxisValue: Number = listOf(solarProduction,batteryImport,batteryExport,
            homeUsage,gridImport, gridExport)
            .flatten().maxOrNull() ?: 0.0
        //We parse to the Big decimal for round the decimal value
        val maxYAxisValueInt = BigDecimal(maxYAxisValue.toString()).setScale(0,RoundingMode.UP).toInt()

        val selfPoweredValues = (batterySummary.selfPowered as? SelfPoweredValues.Success)
            ?.run {
                // Null unless selfPowered is Success; each percentage is converted to Float
                // unchanged.
                UsageSummary.Battery.SelfPoweredValues(
                    solarPercentage = solarPercentage.toFloat(),
                    selfPoweredPercentage = selfPoweredPercentage.toFloat(),
                    batteryPercentage = batteryPercentage.toFloat(),
                    gridPercentage = gridPercentage.toFloat()
                )
            }

        // The charge is scaled by 100 and rounded, so 0.756 becomes 76; a null charge stays null.
        val batteryPercentage = batterySummary.stateOfCharge.charge
            ?.run { (this * DECIMAL_PLACE_TO_PERCENTAGE).roundToInt() }

        val lastVppActivityDate = batterySummary.stateOfCharge.lastVirtualPowerPlantActivityDate

        val manufacturer = batterySummary.stateOfCharge.manufacturer

        // Uses the time of the last reading when there is one. Only when usages is null or empty
        // is the state-of-charge time parsed, using the same zone-aware formatter as the readings.
        val lastUpdated = usages?.lastOrNull()?.dateTime
            ?: batterySummary.stateOfCharge.dateTime
            ?.let {
                val zoneId = ZoneId.of(batterySummary.info.timeZone)
                val dateTimeFormatter: DateTimeFormatter = ISO_DATE_TIME.withZone(zoneId)
                ZonedDateTime.parse(it, dateTimeFormatter)
            }

        // Defaults to 0 when the energy system is not Success.
        val maxHours = (batterySummary.energySystem as? EnergySystem.Success)
            ?.maxReadings
            ?: 0

        // Null when the response has no savings; both totals are null when totalSavings is absent.
        val savings = batterySummary.savings?.run {
            UsageSummary.Battery.Savings(
                amount = thisMonthAmount,
                totalStartDate = totalSavings?.since,
                totalAmount = totalSavings?.amount,
                detail = detail
            )
        }

        // The battery name comes from the state-of-charge manufacturer, and energyUsage stays null
        // when there were no Success readings.
        return UsageSummary.Battery(
            batteryName = manufacturer,
            batteryChargePercentage = batteryPercentage,
            lastUpdatedTimeStamp = lastUpdated,
            lastVppEvent = lastVppActivityDate,
            maxEnergyUsageReadings = maxHours,
            energyUsage = usages,
            maxUsageValue = maxYAxisValueInt,
            selfPowered = selfPoweredValues,
            savings = savings
        )
    }
}
