/*
 * Converts JSON objects to and from PeriodSummary.Smart for Moshi. fromJson reads the keys in one
 * pass and uses the options table to send each known key to a delegate adapter fetched from Moshi
 * at construction. It holds the values in locals until the object closes, and only then checks
 * required fields and builds the result. toJson writes the fields back through the same delegates;
 * start and end share one adapter, and the two int fields share another.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PeriodSummary_SmartJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeriodSummary.Smart>() {

    /**
     * selectName returns the position of a name in this list, so the when branches in fromJson
     * rely on this order; reordering names without renumbering the branches sends values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "maximumItemsInPeriod", "timeLineOffset",
        "solar", "usage", "breakdown", "items"
    )
    private val dateAdapter: JsonAdapter<PeriodSummary.Date> = moshi.adapter<PeriodSummary.Date>(PeriodSummary.Date::class.java,
        emptySet(), "start")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
        "maximumItemsInPeriod")
    /**
     * Solar and usage share the Item type but differ in nullability, hence the separate adapter
     * fields.
     */
    private val nullableItemAdapter: JsonAdapter<PeriodSummary.Item?> = moshi.adapter<PeriodSummary.Item?>(PeriodSummary.Item::class.java,
        emptySet(), "solar")
    private val itemAdapter: JsonAdapter<PeriodSummary.Item> = moshi.adapter<PeriodSummary.Item>(PeriodSummary.Item::class.java,
        emptySet(), "usage")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "breakdown")
    private val listOfValueAdapter: JsonAdapter<List<PeriodSummary.Value>> = moshi.adapter<List<PeriodSummary.Value>>(Types.newParameterizedType(List::class.java,
        PeriodSummary.Value::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(PeriodSummary.Smart)"

    override fun fromJson(reader: JsonReader): PeriodSummary.Smart {
        reader.beginObject()
        // Each local starts as null so that after the loop null means the key never appeared,
        // which missingProperty reports below.
        var start: PeriodSummary.Date? = null
        var end: PeriodSummary.Date? = null
        var maximumItemsInPeriod: Int? = null
        var timeLineOffset: Int? = null
        var solar: PeriodSummary.Item? = null
        var usage: PeriodSummary.Item? = null
        var breakdown: String? = null
        var items: List<PeriodSummary.Value>? = null
        // A repeated key is read again and its later value wins. Example: for keys start, end,
        // maximumItemsInPeriod, timeLineOffset, usage, items and an unrecognised extra, extra gets
        // -1 and is skipped, while solar and breakdown stay null.
        while (reader.hasNext()) {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (reader.selectName(options)) {
                0 -> {
                    start = dateAdapter.fromJson(reader)
                    // An explicit JSON null in a required field fails here at once, naming the
                    // field.
                    if (start == null) {
                        throw unexpectedNull("start", "start", reader)
                    }
                }
                1 -> {
                    end = dateAdapter.fromJson(reader)
                    if (end == null) {
                        throw unexpectedNull("end", "end", reader)
                    }
                }
                2 -> {
                    maximumItemsInPeriod = intAdapter.fromJson(reader)
                    if (maximumItemsInPeriod == null) {
                        throw unexpectedNull("maximumItemsInPeriod", "maximumItemsInPeriod", reader)
                    }
                }
                3 -> {
                    timeLineOffset = intAdapter.fromJson(reader)
                    if (timeLineOffset == null) {
                        throw unexpectedNull("timeLineOffset", "timeLineOffset", reader)
                    }
                }
                4 -> {
                    // Solar is optional: null and absence both leave it null without error.
                    solar = nullableItemAdapter.fromJson(reader)
                }
                5 -> {
                    usage = itemAdapter.fromJson(reader)
                    if (usage == null) {
                        throw unexpectedNull("usage", "usage", reader)
                    }
                }
                6 -> {
                    breakdown = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    items = listOfValueAdapter.fromJson(reader)
                    if (items == null) {
                        throw unexpectedNull("items", "items", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Kotlin evaluates these arguments in written order, so if several required keys are
        // missing, the exception names the first of them in this list.
        return PeriodSummary.Smart(
            start = start ?: throw missingProperty("start", "start", reader),
            end = end ?: throw missingProperty("end", "end", reader),
            maximumItemsInPeriod = maximumItemsInPeriod ?: throw missingProperty("maximumItemsInPeriod", "maximumItemsInPeriod", reader),
            timeLineOffset = timeLineOffset ?: throw missingProperty("timeLineOffset", "timeLineOffset", reader),
            solar = solar,
            usage = usage ?: throw missingProperty("usage", "usage", reader),
            breakdown = breakdown,
            items = items ?: throw missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PeriodSummary.Smart?) {
        // Null is rejected; callers needing null support wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight names are written in this fixed order, solar and breakdown included even when
        // their values are null.
        writer.beginObject()
        writer.name("start")
        dateAdapter.toJson(writer, value_.start)
        writer.name("end")
        dateAdapter.toJson(writer, value_.end)
        writer.name("maximumItemsInPeriod")
        intAdapter.toJson(writer, value_.maximumItemsInPeriod)
        writer.name("timeLineOffset")
        intAdapter.toJson(writer, value_.timeLineOffset)
        writer.name("solar")
        nullableItemAdapter.toJson(writer, value_.solar)
        writer.name("usage")
        itemAdapter.toJson(writer, value_.usage)
        writer.name("breakdown")
        nullableStringAdapter.toJson(writer, value_.breakdown)
        writer.name("items")
        listOfValueAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
