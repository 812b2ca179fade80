/*
 * Maps PeriodSummary.BasicUsageValue to and from a flat JSON object through Moshi. The fields
 * amount, quantity and value must be present and non-null. The fields usageAmount and
 * usageQuantity may be missing or null. Unrecognised keys are skipped, and toJson always emits all
 * five names in declaration order.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PeriodSummary_BasicUsageValueJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodSummary.BasicUsageValue>() {

    /**
     * The indices 0 to 4 here drive the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("amount", "quantity", "usageAmount", "usageQuantity", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "amount")

    /**
     * The boxed Double class is used so that this adapter can carry null for usageAmount and
     * usageQuantity.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType, emptySet(), "usageAmount")

    /**
     * The primitive float type is used because value is non-nullable.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType, emptySet(), "value")

    override fun fromJson(reader: JsonReader): PeriodSummary.BasicUsageValue {
        var amount: String? = null
        var quantity: String? = null
        var usageAmount: Double? = null
        var usageQuantity: Double? = null
        var value: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> amount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                    "amount", reader)
                1 -> quantity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                    "quantity", reader)
                2 -> usageAmount = nullableDoubleAdapter.fromJson(reader)
                3 -> usageQuantity = nullableDoubleAdapter.fromJson(reader)
                // The error reports the property as value__ and the JSON key as value.
                4 -> value = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"amount":"a","quantity":"q","value":1.5,"x":0} skips x and builds the
        // value with usageAmount and usageQuantity null. Dropping "value" instead raises
        // missingProperty.
        return PeriodSummary.BasicUsageValue(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            quantity = quantity ?: throw Util.missingProperty("quantity",
                "quantity", reader),
            usageAmount = usageAmount,
            usageQuantity = usageQuantity,
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PeriodSummary.BasicUsageValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        // Keys are written in a fixed order regardless of the order in which they were read.
        writer.beginObject()
        writer.name("amount")
        stringAdapter.toJson(writer, value_.amount)
        writer.name("quantity")
        stringAdapter.toJson(writer, value_.quantity)
        writer.name("usageAmount")
        nullableDoubleAdapter.toJson(writer, value_.usageAmount)
        writer.name("usageQuantity")
        nullableDoubleAdapter.toJson(writer, value_.usageQuantity)
        writer.name("value")
        floatAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("PeriodSummary.BasicUsageValue").append(')')
    }
}
