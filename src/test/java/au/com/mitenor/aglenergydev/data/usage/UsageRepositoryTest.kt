/*
 * Tests UsageRepository behaviour that does not depend on real responses. It covers server errors
 * reaching every flow endpoint as ApiException, placeholder readings for an empty current basic
 * bill period, the smart summary's period-state flags, and smart breakdown entry mapping. The fake
 * Api from usageRepository answers every call with one value or exception, so only the
 * repository's handling is under test.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageBreakdownResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate
import retrofit2.HttpException
import retrofit2.Response

class UsageRepositoryTest {

    /**
     * A plain smart electricity contract, copied with a BASIC meter where the basic breakdown
     * needs one.
     */
    private val smart = EnergyContract("c1", "1 Test St", ResourceType.Electricity(), EnergyContract.MeterType.SMART)

    @Test
    fun `a failed call of any flow endpoint reaches the caller as the server's ApiException`() {
        // The error body in the server's shape: code, title, description and enableRetry.
        val body = """{"error":{"code":"U1","title":"Usage unavailable","description":"Try later","enableRetry":true}}"""
        // Throwing inside answer makes every Single fail and every flow throw, each with a 500
        // HttpException carrying this body.
        val failing = usageRepository {
            throw HttpException(Response.error<Unit>(500, body.toResponseBody("application/json".toMediaType())))
        }

        // Covers the URL-taking and the contract-taking variants alike. Any endpoint that lets the
        // exception escape, rather than emitting a Left with an ApiException, fails the cast
        // below.
        listOf(
            failing.getEnergyUsage(smart),
            failing.getUsageSummary("https://x/usage", smart),
            failing.getPeriod(smart, "p1"),
            failing.getPeriod("https://x/period"),
            failing.getBasicUsageBreakdown(smart.copy(meterType = EnergyContract.MeterType.BASIC), "p1"),
            failing.getBasicUsageBreakdownUrlPassed("https://x/basic"),
            failing.getBatteryStateOfChargeDetails("c1"),
            failing.getVirtualPowerPlant("c1"),
            failing.getSavingsDetails("c1", "thisMonth"),
            failing.getGranularUsage(smart, "day", null, null),
            failing.getMobileUsage("s1"),
            failing.getMobileUsageUrlPassed("https://x/mobile"),
        ).forEach {
            val error = (runBlocking { it.first() } as Either.Left).error as ApiException
            // The cause is cleared before comparing, so only the fields read from the body must
            // match.
            assertEquals(ApiException("U1", "Usage unavailable", "Try later", true), error.copy(cause = null))
        }
    }

    @Test
    fun `a current bill period without readings gets the graph's placeholder readings, a past one does not`() {
        val empty = UsageBreakdown.Basic(
            "kWh",
            UsageBreakdown.Basic.BillPeriod(LocalDate.of(2024, 3, 1), LocalDate.of(2024, 3, 31)),
            emptyList(),
            null
        )
        // Every Api call returns this same empty basic breakdown.
        val usage = usageRepository { empty }

        val current = usage.getBasicUsageBreakdownUrlPassed("https://x/basic", true).firstValue() as UsageBreakdown.Basic

        // For the current period from 1 to 31 March, the placeholders are dated at its middle day,
        // 16 March, and its last day, 31 March. The past period comes back unchanged.
        assertEquals(listOf(LocalDate.of(2024, 3, 16), LocalDate.of(2024, 3, 31)), current.readings.map { it.date })
        assertEquals(empty, usage.getBasicUsageBreakdownUrlPassed("https://x/basic", false).firstValue())
    }

    @Test
    fun `a smart summary's period state sets the new-bill-period and no-read flags`() {
        fun summary(state: String) = usageRepository {
            // A minimal smart summary in which only billPeriod.state differs between calls.
            parse<UsageSummaryResponse.Smart>("""{"tooltips":{"info":{"title":"Info"}},"billPeriod":{"state":"$state"},"pastUsage":["p1"]}""")
        }.getEnergyUsage(smart).firstValue() as UsageSummary.Smart

        val newPeriod = summary("newPeriod")
        val invalid = summary("invalid")

        // "newPeriod" sets only inNewBillPeriod and "invalid" sets only noReadAvailable; the
        // pastUsage ids pass through as pastPeriods.
        assertEquals(listOf(true, false, listOf("p1")), listOf(newPeriod.inNewBillPeriod, newPeriod.noReadAvailable, newPeriod.pastPeriods))
        assertEquals(listOf(false, true), listOf(invalid.inNewBillPeriod, invalid.noReadAvailable))
    }

    @Test
    fun `a smart breakdown maps each entry's consumption, feed-in and links to the next breakdown`() {
        val response = parse<UsageBreakdownResponse.Smart>(
            """{"resourceType":"electricity","granularity":"daily","timeZone":"Australia/Sydney","sections":[{"startDate":"2024-03-01","initialSelection":0,"items":[
              {"dateTime":"2024-03-01T00:00:00","consumption":{"values":{"amount":1.2,"quantity":4.0},"amount":1.2,"quantity":4.0,"type":"Peak"},
               "feedIn":{"values":{"amount":0.3,"quantity":1.0},"amount":0.3,"quantity":1.0,"type":"normal"},"breakdown":"usage/Previous/7?frequency=hourly","periodId":"p7"},
              {"dateTime":"2024-03-02T00:00:00","consumption":{"values":{"amount":0,"quantity":0},"type":"pending"}}]}]}"""
        )

        // This endpoint returns a Single, so the fake Api's Single branch is exercised and
        // blockingGet waits for it.
        val breakdown = usageRepository { response }.getUsageBreakdownUrlPassed("https://x/breakdown").blockingGet() as UsageBreakdown.Smart

        val values = UsageBreakdown.Smart.Section.Consumption.Quantified.Values(1.2, 4.0)
        val feedIn = UsageBreakdown.Smart.Section.Consumption.Quantified.Normal(0.3, 1.0, UsageBreakdown.Smart.Section.Consumption.Quantified.Values(0.3, 1.0))
        // "Peak" consumption becomes Peak and "normal" feed-in becomes Normal. The link's "7" is
        // carried as its own field next to the full link and the period id. The "pending" entry
        // becomes Pending, with no feed-in and no links.
        assertEquals(
            UsageBreakdown.Smart.Section(
                LocalDate.of(2024, 3, 1),
                listOf(
                    UsageBreakdown.Smart.Section.Entry(
                        sydney("2024-03-01T00:00"), UsageBreakdown.Smart.Section.Consumption.Quantified.Peak(1.2, 4.0, values),
                        feedIn, "7", "usage/Previous/7?frequency=hourly", "p7"
                    ),
                    UsageBreakdown.Smart.Section.Entry(sydney("2024-03-02T00:00"), UsageBreakdown.Smart.Section.Consumption.Pending, null, null, null, null),
                ),
                0
            ),
            breakdown.sections.single()
        )
    }
}
