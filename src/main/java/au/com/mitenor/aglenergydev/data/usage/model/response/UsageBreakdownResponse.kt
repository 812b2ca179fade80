/*
 * Describes the JSON shape of a smart usage breakdown. A Smart response holds a resource type, an
 * optional granularity, a time zone and a list of dated sections. Each section lists items with a
 * consumption and an optional feed-in. The nullable fields may be null or absent in the payload.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

sealed class UsageBreakdownResponse {

  @JsonClass(generateAdapter = true)
  data class Smart(
    val resourceType: String,
    val granularity: UsageBreakdown.Smart.Granularity?,
    val timeZone: String,
    val sections: List<Section>
  ): UsageBreakdownResponse() {

    @JsonClass(generateAdapter = true)
    data class Section(
      val startDate: LocalDate,
      val items: List<Item>,
      val initialSelection: Int?
    ) {

      @JsonClass(generateAdapter = true)
      data class Item(
        val dateTime: String,
        val consumption: Consumption,
        val feedIn: Consumption?,
        val breakdown: String?,
        val periodId: String?
      )

      /**
       * Its values field uses the domain model's Values type directly, so both layers share that
       * shape.
       */
      @JsonClass(generateAdapter = true)
      data class Consumption(
        val values: UsageBreakdown.Smart.Section.Consumption.Quantified.Values,
        val amount: Double?,
        val quantity: Double?,
        val type: String
      )
    }
  }
}
