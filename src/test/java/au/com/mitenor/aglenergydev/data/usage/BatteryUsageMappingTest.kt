/*
 * Checks how UsageRepository turns battery JSON into domain models. Each response is parsed with
 * usageMoshi and served by a fake Api that returns it for every call. Parsing through the
 * repository's adapter factories decides the polymorphic variants, and the mapped result is
 * compared with hand-built expected models. Times in the JSON carry no offset and are expected in
 * Australia/Sydney through sydney(), matching each response's timeZone.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.battery.BatteryUserType
import au.com.mitenor.aglenergydev.data.usage.model.response.BatteryStateOfChargeResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.BatterySummaryResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergySystemUsageResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate

class BatteryUsageMappingTest {

    /**
     * A smart electricity contract flagged as a battery. The fake Api ignores its id and address.
     */
    private val battery = EnergyContract("b1", "1 Test St", ResourceType.Electricity(isBattery = true), EnergyContract.MeterType.SMART)

    /**
     * The cast fails the test when the repository maps the response to any summary other than
     * Battery.
     */
    private fun summary(json: String) =
        usageRepository { parse<BatterySummaryResponse>(json) }.getEnergyUsage(battery).firstValue() as UsageSummary.Battery

    @Test
    fun `a battery summary maps its readings, charge, self-powered share and savings`() {
        val summary = summary(
            """{"info":{"timeZone":"Australia/Sydney"},"stateOfCharge":{"dateTime":"2024-03-01T09:00:00","manufacturer":"Tesla","charge":0.876},
              "energySystem":{"type":"Successful","unit":"kWh","maxReadings":24,"readings":[
                {"dateTime":"2024-03-01T10:00:00","solarProduction":3.2,"batteryExport":0.5,"batteryImport":1.0,"gridImport":0.1,"gridExport":0.2,"homeUsage":1.5}]},
              "selfPowered":{"type":"Successful","solarPercentage":0.5,"selfPoweredPercentage":0.8,"batteryPercentage":0.3,"gridPercentage":0.2},
              "savings":{"thisMonthAmount":12.5,"totalSavings":{"since":"2023-07-01","amount":250.0},"detail":"Estimated"}}"""
        )

        // Worked numbers: charge 0.876 becomes 88 (87.6 rounded). The timestamp is the reading's
        // 10:00, not the state of charge's 09:00. maxUsageValue 4 is the largest reading value,
        // 3.2, rounded up. With no VPP event in the JSON, lastVppEvent is null.
        assertEquals(
            UsageSummary.Battery(
                batteryName = "Tesla",
                batteryChargePercentage = 88,
                lastUpdatedTimeStamp = sydney("2024-03-01T10:00"),
                lastVppEvent = null,
                maxEnergyUsageReadings = 24,
                energyUsage = listOf(EnergyUsage(sydney("2024-03-01T10:00"), 1.5f, 0.5f, 0.1f, 3.2f, 1.0f, 0.2f)),
                maxUsageValue = 4,
                selfPowered = UsageSummary.Battery.SelfPoweredValues(0.5f, 0.8f, 0.3f, 0.2f),
                savings = UsageSummary.Battery.Savings(12.5, LocalDate.of(2023, 7, 1), 250.0, "Estimated")
            ),
            summary
        )
    }

    @Test
    fun `a battery summary without energy system data falls back to the state-of-charge time and empty figures`() {
        val summary = summary(
            """{"info":{"timeZone":"Australia/Sydney"},"stateOfCharge":{"dateTime":"2024-03-01T09:00:00","manufacturer":"Tesla"},
              "energySystem":{"type":"Unsuccessful"},"selfPowered":{"type":"Unsuccessful"}}"""
        )

        // With an Unsuccessful energy system, the timestamp falls back to the state of charge's
        // 09:00.
        assertEquals(sydney("2024-03-01T09:00"), summary.lastUpdatedTimeStamp)
        // The missing charge gives a null percentage rather than 0, while the reading count and
        // the max value become 0. The Unsuccessful self-powered block gives null.
        assertEquals(listOf(null, 0, 0, null, null), listOf(summary.energyUsage, summary.maxEnergyUsageReadings, summary.maxUsageValue, summary.batteryChargePercentage, summary.selfPowered))
    }

    @Test
    fun `state of charge takes the last reading as current and marks readings without a state unavailable`() {
        val response = parse<BatteryStateOfChargeResponse>(
            """{"timeZone":"Australia/Sydney","manufacturer":"Tesla","maxReadings":96,"eventsCount":3,"findMore":{"authenticated":true,"url":"https://x/learn"},
              "readings":[{"dateTime":"2024-03-01T10:00:00","value":0.4,"state":"charging"},{"dateTime":"2024-03-01T10:15:00","value":0.45}]}"""
        )

        // The last reading supplies the current charge 0.45 and the update time 10:15. Its missing
        // state becomes UNAVAILABLE, while "charging" maps to CHARGING. eventsCount 3 passes
        // through, and an authenticated findMore becomes WebUrl.Authenticated.
        assertEquals(
            StateOfChargeDetails(
                "Tesla", 96, 0.45f,
                listOf(
                    StateOfChargeDetails.Reading(sydney("2024-03-01T10:00"), 0.4f, StateOfChargeDetails.UsageState.CHARGING),
                    StateOfChargeDetails.Reading(sydney("2024-03-01T10:15"), 0.45f, StateOfChargeDetails.UsageState.UNAVAILABLE),
                ),
                3, WebUrl.Authenticated("https://x/learn"), sydney("2024-03-01T10:15")
            ),
            usageRepository { response }.getBatteryStateOfChargeDetails("b1").firstValue()
        )
    }

    @Test
    fun `virtual power plant details follow the battery account type`() {
        // Wraps the given data object in a response with an unauthenticated findMore; only the
        // mapped data is compared.
        fun vpp(data: String) = usageRepository {
            parse<VirtualPowerPlantResponse>("""{"timeZone":"Australia/Sydney","data":$data,"findMore":{"authenticated":false,"url":"https://x/vpp"}}""")
        }.getVirtualPowerPlant("b1").firstValue().data

        // A batteryAccountType of "Sales" selects the Sales variant. Participation stays the
        // response type, while dispatch and insight dates become LocalDate values.
        assertEquals(
            VirtualPowerPlant.VirtualPowerPlantDetails.Sales(
                VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation(3600, 30, 1.5),
                listOf(VirtualPowerPlant.VirtualPowerPlantDetails.Sales.Dispatch(LocalDate.of(2024, 2, 10), 1800, 0.7)),
                VirtualPowerPlant.VirtualPowerPlantDetails.Sales.ImpactInsight(10.0, 8.0, LocalDate.of(2023, 7, 1))
            ),
            vpp(
                """{"batteryAccountType":"Sales","currentPeriodParticipation":{"durationInSeconds":3600,"numberOfDaysInPeriod":30,"impact":1.5},
                  "dispatches":[{"dispatchWindowDate":"2024-02-10","durationInSeconds":1800,"impact":0.7}],
                  "billImpactInsight":{"thisContractYearImpact":10.0,"lastContractYearImpact":8.0,"thisContractYearStartDate":"2023-07-01"}}"""
            )
        )
        // "BYOB" selects Byob, and its event start and end times are placed in Sydney time.
        assertEquals(
            VirtualPowerPlant.VirtualPowerPlantDetails.Byob(
                2, 10, listOf(VirtualPowerPlant.VirtualPowerPlantDetails.Byob.Event(sydney("2024-03-05T17:00"), sydney("2024-03-05T19:00")))
            ),
            vpp("""{"batteryAccountType":"BYOB","numberOfEvents":2,"maxEventsInContractYear":10,"events":[{"startDateTime":"2024-03-05T17:00:00","endDateTime":"2024-03-05T19:00:00"}]}""")
        )
    }

    @Test
    fun `savings graphs get rounded upper bounds and the account's battery type`() {
        val response = parse<NorveLorDetailsResponse>(
            """{"info":{"startDate":"2024-03-01","endDate":"2024-03-31","timeZone":"Australia/Sydney"},"total":{"batteryAndSolar":20.5,"solar":8.0},
              "periodData":{"maxReadings":31,"readings":[{"dateTime":"2024-03-01T00:00:00","batteryAndSolar":2.1,"solar":1.0}]},
              "cumulativeData":{"maxReadings":31,"readings":[{"dateTime":"2024-03-01T00:00:00","batteryAndSolar":13.2,"solar":5.0}]},
              "creditOrDiscount":{"batteryAccountType":"sales","amount":4.5},"findMore":{"authenticated":false,"url":"https://x/savings"}}"""
        )

        val details = usageRepository { response }.getSavingsDetails("b1", "thisMonth").firstValue()

        // An account type of "sales" under creditOrDiscount maps to SALES_AND_INSTALL.
        assertEquals(BatteryUserType.SALES_AND_INSTALL, details.batteryUserType)
        assertEquals(listOf(20.5f, 8.0f, 4.5f), listOf(details.totalBatteryAndSolarSavings, details.totalSolarSavings, details.creditOrDiscountAmount))
        with(details.graphInformation) {
            // The largest period value 2.1 becomes 3 and the largest cumulative value 13.2 becomes
            // 16. Both reading counts come from maxReadings (31), not from the single reading
            // present.
            assertEquals(listOf(3, 16, 31, 31), listOf(largestPeriodValue, largestAccumulativeValue, maxNumberOfPeriodReadings, maxNumberOfAccumulativeReadings))
            // The graph bounds are info's start and end dates at midnight in Sydney.
            assertEquals(listOf(sydney("2024-03-01T00:00"), sydney("2024-03-31T00:00")), listOf(graphStartDate, graphEndDate))
            assertEquals(sydney("2024-03-01T00:00"), savingsPeriodData.single().dateTime)
        }
    }

    @Test
    fun `granular usage switches large totals to megawatts and keeps each reading's flows`() {
        val response = parse<EnergySystemUsageResponse>(
            """{"info":{"timeZone":"Australia/Sydney","startDate":"2024-03-01","endDate":"2024-03-02"},
              "total":{"solarProduction":12500,"batteryExport":1,"batteryImport":2,"gridImport":3,"gridExport":4,"homeUsage":9999.4},
              "data":{"type":"Successful","unit":"kWh","maxReadings":96,"readings":[
                {"dateTime":"2024-03-01T10:00:00","solarProduction":3.2,"batteryExport":0.5,"batteryImport":1.0,"gridImport":0.1,"gridExport":0.2,"homeUsage":1.5}]},
              "virtualPowerPlantEvent":{"startDateTime":"2024-03-01T17:00:00","endDateTime":"2024-03-01T19:00:00","findMore":{"authenticated":false,"url":"https://x/vpp"}}}"""
        )

        val usage = usageRepository { response }.getGranularUsage(battery, "day", null, null).firstValue()

        // 12500 crosses into megawatts as 12.5, while 9999.4 below stays in kilowatts, so the
        // switch lies above 9999.4 and at or below 12500.
        assertEquals(EnergySystemUsage.Reading(12.5f, EnergySystemUsage.UnitOfMeasurement.MEGAWATT), usage.totalValues.solarProduction)
        assertEquals(EnergySystemUsage.Reading(9999.4f, EnergySystemUsage.UnitOfMeasurement.KILOWATT), usage.totalValues.homeUsage)
        assertEquals(listOf(EnergyUsage(sydney("2024-03-01T10:00"), 1.5f, 0.5f, 0.1f, 3.2f, 1.0f, 0.2f)), usage.readings)
        // maxReadingValue 4 is the largest reading value, 3.2, rounded up. numberOfReadings is
        // maxReadings (96), not the count of readings present.
        assertEquals(listOf(4, 96), listOf(usage.maxReadingValue, usage.numberOfReadings))
        // The VPP event's unauthenticated findMore becomes WebUrl.Simple.
        assertEquals(WebUrl.Simple("https://x/vpp"), usage.vppByobEvent?.vppFindMore)
    }
}
