/*
 * Converts between a JSON object and a Consumption whose four fields are all required. fromJson
 * fills a nullable local for each recognised name and builds the Consumption only after the whole
 * object is read, so key order in the JSON does not matter. toJson writes the fields back in a
 * fixed order. One double adapter serves both quantity and cost.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading.Consumption
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading.Consumption.ConsumptionType
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading.Consumption.CostType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UsageBreakdown_Basic_Reading_ConsumptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Consumption>() {
    /**
     * Indices 0 to 3 map to type, quantity, cost and costType; the JSON key for the consumption
     * type is "type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "quantity",
        "cost",
        "costType"
    )

    private val consumptionTypeAdapter: JsonAdapter<ConsumptionType> =
        moshi.adapter(ConsumptionType::class.java, emptySet(), "type")

    /**
     * Shared by quantity and cost because both are Double; the same instance handles reads and
     * writes.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "quantity")

    private val costTypeAdapter: JsonAdapter<CostType> =
        moshi.adapter(CostType::class.java, emptySet(), "costType")

    public override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("UsageBreakdown.Basic.Reading.Consumption").append(')') }

    public override fun fromJson(reader: JsonReader): Consumption {
        var consumptionType: ConsumptionType? = null
        var quantity: Double? = null
        var cost: Double? = null
        var costType: CostType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> consumptionType = consumptionTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                // No field has a default: an explicit null fails here, while a missing key is
                // caught after endObject by missingProperty.
                1 -> quantity = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                        "quantity", reader)
                2 -> cost = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost", "cost",
                        reader)
                3 -> costType = costTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("costType",
                        "costType", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with type, quantity 1.5 and cost 0.3 but no costType parses the first
        // three, then stops with missingProperty for costType.
        return Consumption(
            type = consumptionType ?: throw Util.missingProperty("type", "type", reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            cost = cost ?: throw Util.missingProperty("cost", "cost", reader),
            costType = costType ?: throw Util.missingProperty("costType", "costType", reader)
        )
    }

    /**
     * Null values need a nullSafe wrapper around this adapter; passed directly they are rejected
     * with an exception.
     */
    public override fun toJson(writer: JsonWriter, value_: Consumption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        consumptionTypeAdapter.toJson(writer, value_.type)
        writer.name("quantity")
        doubleAdapter.toJson(writer, value_.quantity)
        writer.name("cost")
        doubleAdapter.toJson(writer, value_.cost)
        writer.name("costType")
        costTypeAdapter.toJson(writer, value_.costType)
        writer.endObject()
    }
}
