/*
 * Models period usage summaries read from JSON through Moshi generated adapters, in three shapes,
 * Smart, Basic and BasicPast, that share the nested types below. Nullable properties accept a null
 * or missing key, while a missing non-null property without a default makes the generated adapter
 * throw.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

/**
 * Sealed, so a when over a PeriodSummary can cover Smart, Basic and BasicPast without an else
 * branch.
 */
sealed class PeriodSummary {
    /**
     * Each Value in items pairs a consumption Measurement with an optional feed-in one.
     */
    @JsonClass(generateAdapter = true)
    data class Smart(
        val start: Date,
        val end: Date,
        val maximumItemsInPeriod: Int,
        val timeLineOffset: Int,
        val solar: Item?,
        val usage: Item,
        val breakdown: String?,
        val items: List<Value>
    ) : PeriodSummary()

    @JsonClass(generateAdapter = true)
    data class Basic(
        val start: Date,
        val end: Date,
        val maximumDaysInPeriod: Int,
        val currentDay: Int,
        val read: ReadSummary?,
        val solar: Item?,
        val projection: Item?,
        val usage: Item,
        val historicalReads: String?,
        val period: String?
    ) : PeriodSummary()

    @JsonClass(generateAdapter = true)
    data class BasicPast(
        val start: Date,
        val end: Date,
        val consumption: BasicUsageValue,
        val feedIn: BasicUsageValue?,
        val historicalReads: String?,
        val period: String?
    ) : PeriodSummary()

    @JsonClass(generateAdapter = true)
    data class Item(
        val title: String,
        val subtitle: String?,
        val amount: String,
        val quantity: String
    )

    @JsonClass(generateAdapter = true)
    data class Value(
        val consumption: Measurement,
        val feedIn: Measurement?
    )

    @JsonClass(generateAdapter = true)
    data class Measurement(
        val value: Float,
        val type: String
    )

    /**
     * date defaults to null, so JSON without that key still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Date(
        val day: String,
        val month: String,
        val date: LocalDate? = null
    )

    /**
     * The only Parcelable type here, so only it can go into a Bundle; usageAmount and
     * usageQuantity are optional numbers beside the text amount and quantity.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class BasicUsageValue(
        val amount: String,
        val quantity: String,
        val usageAmount: Double?,
        val usageQuantity: Double?,
        val value: Float
    ) : Parcelable

    /**
     * The JSON key dayValue is read into day.
     */
    @JsonClass(generateAdapter = true)
    data class ReadSummary(
        @Json(name = "dayValue") val day: Int,
        val date: String,
        val label: String
    )
}
