/*
 * Encodes and decodes MeterReadOverview.Projection as a JSON object with amount, startDate and
 * endDate. The init block builds the key options and gets Double and LocalDate adapters from Moshi
 * once, and both fromJson and toJson reuse them on every call. Decoding throws on a null or absent
 * field and skips unknown keys.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

/**
 * JsonAdapter for [MeterReadOverview.Projection]
 */
class MeterReadOverview_ProjectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MeterReadOverview.Projection>() {
    private val options: JsonReader.Options
    private val doubleAdapter: JsonAdapter<Double>
    private val localDateAdapter: JsonAdapter<LocalDate>

    override fun toString(): String = "GeneratedJsonAdapter(MeterReadOverview.Projection)"

    @Suppress("ComplexMethod", "LongMethod")
    override fun fromJson(reader: JsonReader): MeterReadOverview.Projection {
        // A local that is still null after the loop means its key never appeared.
        var amount: Double? = null
        var startDate: LocalDate? = null
        var endDate: LocalDate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> amount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("amount", "amount", reader)

                1 -> startDate = localDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startDate", "startDate", reader)

                2 -> endDate = localDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("endDate", "endDate", reader)

                -1 -> {
                    // selectName returned -1 for an unlisted key, so both the name and its value
                    // are consumed to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats in the input, the last value wins because each branch overwrites its
        // local.
        return MeterReadOverview.Projection(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            startDate = startDate
                ?: throw Util.missingProperty("startDate", "startDate", reader),
            endDate = endDate
                ?: throw Util.missingProperty("endDate", "endDate", reader)
        )
    }

    @Suppress("ComplexMethod")
    override fun toJson(
        writer: JsonWriter,
        value: MeterReadOverview.Projection?
    ) {
        // Null cannot be written here, so callers that need null output must wrap the adapter with
        // nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are always written in the same fixed order, each name followed by its value.
        writer.beginObject()
        writer.name("amount")
        doubleAdapter.toJson(writer, value.amount)
        writer.name("startDate")
        localDateAdapter.toJson(writer, value.startDate)
        writer.name("endDate")
        localDateAdapter.toJson(writer, value.endDate)
        writer.endObject()
    }

    init {
        // The order of names fixes the selectName indexes: amount is 0, startDate is 1 and endDate
        // is 2, matching the branches in fromJson.
        val names = arrayOf("amount", "startDate", "endDate")
        options = JsonReader.Options.of(*names)
        val adapter: JsonAdapter<Double> = moshi.adapter(
            Double::class.javaPrimitiveType,
            setOf<Annotation>(),
            "amount"
        )
        doubleAdapter = adapter
        val adapter1: JsonAdapter<LocalDate> = moshi.adapter(
            LocalDate::class.java,
            setOf<Annotation>(),
            "startDate"
        )
        localDateAdapter = adapter1
    }
}
