/*
 * Converts MeterReadOverview.Usage to and from a JSON object with three required fields: amount,
 * quantity and unitOfMeasurement. Reading matches each key against a fixed options table. It
 * parses both numbers through one shared Double adapter and the unit through a String adapter,
 * holding them in nullable locals until the object closes. Only then is the value built, so key
 * order in the input does not matter. Writing always emits the three fields in the same order.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated json adapter for [MeterReadOverview.Usage].
 */
class MeterReadOverview_UsageJsonAdapter(moshi: Moshi) :
    JsonAdapter<MeterReadOverview.Usage>() {

    /**
     * Index order here must match the when branches in fromJson: 0 is amount, 1 is quantity and 2
     * is unitOfMeasurement, so reordering these names breaks parsing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "quantity",
        "unitOfMeasurement")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "unitOfMeasurement")


    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MeterReadOverview.Usage").append(')')
    }

    /**
     * A key present with a JSON null fails at once through unexpectedNull, while a key that is
     * absent fails later through missingProperty. If a key repeats, its last value wins, and
     * unknown keys are skipped with their values.
     */
    override fun fromJson(reader: JsonReader): MeterReadOverview.Usage {
        reader.beginObject()
        var amount: Double? = null
        var quantity: Double? = null
        var unitOfMeasurement: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                            "amount", reader)
                }

                1 -> {
                    quantity = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                            "quantity", reader)
                }

                2 -> {
                    unitOfMeasurement = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("unitOfMeasurement", "unitOfMeasurement",
                                    reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"amount":1.5,"quantity":2} has no unitOfMeasurement, so the check here
        // throws missingProperty after the whole object has been consumed.
        return MeterReadOverview.Usage(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            unitOfMeasurement = unitOfMeasurement ?: throw Util.missingProperty("unitOfMeasurement",
                    "unitOfMeasurement", reader)
        )
    }

    /**
     * Null is rejected instead of being written as JSON null; callers that need nullable output
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MeterReadOverview.Usage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("quantity")
        doubleAdapter.toJson(writer, value_.quantity)
        writer.name("unitOfMeasurement")
        stringAdapter.toJson(writer, value_.unitOfMeasurement)
        writer.endObject()
    }
}
