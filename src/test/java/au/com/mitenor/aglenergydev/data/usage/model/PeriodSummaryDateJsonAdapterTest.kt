/*
 * Checks that the Moshi adapter for PeriodSummary.Date fills a missing date field with the
 * constructor's default on every parse, and keeps a date the payload gives.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.common.LocalDateJsonAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate

class PeriodSummaryDateJsonAdapterTest {

    /**
     * The adapter reads LocalDate values through LocalDateJsonAdapter, which is registered on the
     * Moshi instance it is built with.
     */
    private val adapter = PeriodSummary_DateJsonAdapter(Moshi.Builder().add(LocalDate::class.java, LocalDateJsonAdapter()).build())

    @Test
    fun `a date missing from the payload takes its default on every parse, and a present one is kept`() {
        assertEquals(PeriodSummary.Date("1", "Mar"), adapter.fromJson("""{"day":"1","month":"Mar"}"""))
        // A second parse without a date must give the default again, so a value carried over from
        // the first parse would fail here.
        assertEquals(PeriodSummary.Date("2", "Mar"), adapter.fromJson("""{"day":"2","month":"Mar"}"""))
        assertEquals(PeriodSummary.Date("3", "Mar", LocalDate.of(2024, 3, 3)), adapter.fromJson("""{"day":"3","month":"Mar","date":"2024-03-03"}"""))
    }
}
