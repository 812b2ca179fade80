/*
 * Converts InstalmentPlan.Summary to and from a five-field JSON object. A Moshi delegate adapter
 * for each field type is fetched once, at construction. Reading finds keys by their index in a
 * prepared options list and ignores unknown keys. It throws if a field holds JSON null or never
 * appears. Writing always emits all five fields in the same fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class InstalmentPlan_SummaryJsonAdapter(moshi: Moshi) : JsonAdapter<InstalmentPlan.Summary>() {
    /**
     * The order of these strings fixes the index that selectName returns, from 0 for amount to 4
     * for isOverdue. Reordering them means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "currentInstalment", "totalInstalments", "dueDate", "isOverdue")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "amount")

    /**
     * This one Int adapter serves both currentInstalment and totalInstalments.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "currentInstalment")

    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, emptySet(), "dueDate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isOverdue")

    override fun toString(): String = "GeneratedJsonAdapter(InstalmentPlan.Summary)"

    /**
     * Fields are kept as nullable locals so a missing key can be detected after the loop. An
     * explicit JSON null throws unexpectedNull at once, while a key that never appears throws
     * missingProperty when the Summary is built. If a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): InstalmentPlan.Summary {
        var amount: Double? = null
        var currentInstalment: Int? = null
        var totalInstalments: Int? = null
        var dueDate: LocalDate? = null
        var isOverdue: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount = doubleAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "amount", reader)
                    }
                }
                1 -> {
                    currentInstalment = intAdapter.fromJson(reader)
                    if (currentInstalment == null) {
                        throw Util.unexpectedNull("currentInstalment", "currentInstalment",
                            reader)
                    }
                }
                2 -> {
                    totalInstalments = intAdapter.fromJson(reader)
                    if (totalInstalments == null) {
                        throw Util.unexpectedNull("totalInstalments", "totalInstalments",
                            reader)
                    }
                }
                3 -> {
                    dueDate = localDateAdapter.fromJson(reader)
                    if (dueDate == null) {
                        throw Util.unexpectedNull("dueDate", "dueDate", reader)
                    }
                }
                4 -> {
                    isOverdue = booleanAdapter.fromJson(reader)
                    if (isOverdue == null) {
                        throw Util.unexpectedNull("isOverdue", "isOverdue", reader)
                    }
                }
                -1 -> {
                    // selectName returns -1 for an unrecognised key. Both the name and its value
                    // must be skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InstalmentPlan.Summary(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            currentInstalment = currentInstalment ?: throw Util.missingProperty("currentInstalment",
                "currentInstalment", reader),
            totalInstalments = totalInstalments ?: throw Util.missingProperty("totalInstalments",
                "totalInstalments", reader),
            dueDate = dueDate ?: throw Util.missingProperty("dueDate", "dueDate", reader),
            isOverdue = isOverdue ?: throw Util.missingProperty("isOverdue", "isOverdue", reader)
        )
    }

    /**
     * A null Summary is rejected rather than written as JSON null. Callers that need null output
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: InstalmentPlan.Summary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Fields are written in the same order as the options list, each through the same delegate
        // that fromJson uses.
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("currentInstalment")
        intAdapter.toJson(writer, value_.currentInstalment)
        writer.name("totalInstalments")
        intAdapter.toJson(writer, value_.totalInstalments)
        writer.name("dueDate")
        localDateAdapter.toJson(writer, value_.dueDate)
        writer.name("isOverdue")
        booleanAdapter.toJson(writer, value_.isOverdue)
        writer.endObject()
    }
}
