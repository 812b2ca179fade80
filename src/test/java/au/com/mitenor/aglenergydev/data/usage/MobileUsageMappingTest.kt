/*
 * Checks MobileUsage mapping from one fixed JSON response in which only the extraData block
 * varies. The tests show how that block, against a maximum extra allowance of 5, decides
 * dataBoostImpediment.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.usage.model.response.MobileUsageResponse
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage.DataBoostImpediment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate

class MobileUsageMappingTest {

    /**
     * A null extraData leaves the key out of the JSON entirely instead of writing null.
     */
    private fun usage(extraData: String?) = usageRepository {
        parse<MobileUsageResponse>(
            """{"serviceNumber":"0400000000","maximumExtraDataAllowance":5,"currentUsageSummary":{"period":{"start":"2024-03-01","end":"2024-03-31"},
              "usage":{"basePlan":{"dataUsed":10,"dataAllowance":40},"totals":{"dataUsed":12,"dataAllowance":45}${extraData?.let { ""","extraData":$it""" } ?: ""}}}}"""
        )
    }.getMobileUsage("s1").firstValue()

    @Test
    fun `mobile usage maps the plan and tells how far the extra data stands from its maximum`() {
        // Integer JSON numbers become doubles. The extra-data cost 10 maps to additionalDataCost,
        // and with extraData present the impediment is MaximumExtraAllowanceNotReached carrying
        // 2.0.
        assertEquals(
            MobileUsage(
                serviceNumber = "0400000000",
                startDate = LocalDate.of(2024, 3, 1),
                endDate = LocalDate.of(2024, 3, 31),
                basePlanUsage = MobileUsage.DataUsage(10.0, 40.0),
                totalDataUsage = MobileUsage.DataUsage(12.0, 45.0),
                additionalDataUsage = MobileUsage.DataUsage(1.0, 2.0),
                additionalDataCost = 10.0,
                maximumExtraDataAllowance = 5.0,
                dataBoostImpediment = DataBoostImpediment.MaximumExtraAllowanceNotReached(2.0)
            ),
            usage("""{"dataUsed":1,"cost":10,"dataAllowance":2}""")
        )
        // Without extraData there is no impediment. Both other cases have an allowance of 5, equal
        // to the maximum: with 4 used it is Reached, and with all 5 used it is Exceeded with data
        // barred.
        assertEquals(
            listOf(null, DataBoostImpediment.MaximumExtraAllowanceReached, DataBoostImpediment.MaximumExtraAllowanceExceeded(isDataBarred = true)),
            listOf(null, """{"dataUsed":4,"dataAllowance":5}""", """{"dataUsed":5,"dataAllowance":5}""").map { usage(it).dataBoostImpediment }
        )
    }
}
