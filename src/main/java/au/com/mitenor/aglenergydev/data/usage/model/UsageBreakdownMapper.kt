/*
 * Converts a smart usage breakdown response into the UsageBreakdown.Smart model. The public map
 * builds one date-time formatter from the response's time zone and passes it to each section's
 * map, which turns every item into an entry. Each entry gets its mapped consumption, an optional
 * feed-in and a frequency id cut from its breakdown link. A missing required value or an unknown
 * consumption type throws, so one bad item fails the whole response.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.response.UsageBreakdownResponse
import java.util.Locale
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object UsageBreakdownMapper {

    fun map(response: UsageBreakdownResponse.Smart): UsageBreakdown.Smart =
        with(response) {
            // The response's zone is attached once here, so every entry's dateTime in every
            // section is parsed with that zone. ZoneId.of throws if the zone id is not valid.
            val formatter = DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of(timeZone))
            return UsageBreakdown.Smart(
                granularity = granularity!!,
                sections = sections.map { section ->
                    section.map(formatter)
                }
            )
        }

    private fun UsageBreakdownResponse.Smart.Section.map(formatter: DateTimeFormatter) =
        UsageBreakdown.Smart.Section(
            date = startDate,
            items = items.map {
                val consumption = it.consumption.map()
                val feedIn = it.feedIn?.map()
                UsageBreakdown.Smart.Section.Entry(
                    dateTime = ZonedDateTime.parse(it.dateTime, formatter),
                    consumption = consumption,
                    feedIn = feedIn,
                    frequencyId = it.breakdown?.extractFrequencyId(),
                    usageUrl = it.breakdown,
                    periodId = it.periodId
                )
            },
            initialSelection = initialSelection
        )

    /**
     * Lowercasing with a fixed English locale keeps matching independent of the device locale. The
     * three quantified types throw if amount or quantity is null, while none, pending and missing
     * carry no values.
     */
    private fun UsageBreakdownResponse.Smart.Section.Consumption.map(): UsageBreakdown.Smart.Section.Consumption =
        when (type.toLowerCase(Locale.ENGLISH)) {
            "normal" -> UsageBreakdown.Smart.Section.Consumption.Quantified.Normal(
                amount = amount!!,
                quantity = quantity!!,
                values = values
            )
            "estimate" -> UsageBreakdown.Smart.Section.Consumption.Quantified.Estimate(
                amount = amount!!,
                quantity = quantity!!,
                values = values
            )
            "peak" -> UsageBreakdown.Smart.Section.Consumption.Quantified.Peak(
                amount = amount!!,
                quantity = quantity!!,
                values = values
            )
            "none" -> UsageBreakdown.Smart.Section.Consumption.None
            "pending" -> UsageBreakdown.Smart.Section.Consumption.Pending
            "missing" -> UsageBreakdown.Smart.Section.Consumption.Missing
            else -> throw UnsupportedOperationException("Unknown consumption type")
        }

    /**
     * Takes the text after the first "Previous/" up to any '?'. For example, "a/Previous/7d?x=1"
     * gives "7d". If "Previous/" is absent, substringAfter keeps the whole string, so only the
     * query is cut off.
     */
    private fun String.extractFrequencyId() =
        substringAfter("Previous/").substringBefore('?')
}
