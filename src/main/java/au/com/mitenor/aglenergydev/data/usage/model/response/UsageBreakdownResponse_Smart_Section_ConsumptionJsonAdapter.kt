/*
 * Converts a JSON object with the keys values, amount, quantity and type to and from
 * UsageBreakdownResponse.Smart.Section.Consumption. The values object is read through an adapter
 * for a type from the UsageBreakdown model package, while amount and quantity share one nullable
 * Double adapter. fromJson accepts the keys in any order, ignores unknown keys, and requires
 * values and type only when it builds the object. toJson writes the four keys in declaration
 * order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * `JsonAdapter` for type `UsageBreakdownResponse.Smart.Section.Consumption`.
 */
class UsageBreakdownResponse_Smart_Section_ConsumptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsageBreakdownResponse.Smart.Section.Consumption>() {
  /**
   * The indices 0 to 3 returned by selectName follow this order: values, amount, quantity, type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("values", "amount", "quantity",
      "type")

  private val valuesAdapter: JsonAdapter<UsageBreakdown.Smart.Section.Consumption.Quantified.Values> =
      moshi.adapter(UsageBreakdown.Smart.Section.Consumption.Quantified.Values::class.java, emptySet(),
      "values")

  /**
   * One adapter serves both amount and quantity because they share a type; the "amount" label only
   * affects error messages.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun toString(): String =
      "GeneratedJsonAdapter(UsageBreakdownResponse.Smart.Section.Consumption)"

  public override
      fun fromJson(reader: JsonReader): UsageBreakdownResponse.Smart.Section.Consumption {
    var values: UsageBreakdown.Smart.Section.Consumption.Quantified.Values? = null
    var amount: Double? = null
    var quantity: Double? = null
    var type: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for values fails here, and an absent key fails later with missingProperty.
          values = valuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values",
              reader)
        }
        // For amount and quantity, a JSON null and an absent key both leave the value null.
        1 -> amount = nullableDoubleAdapter.fromJson(reader)
        2 -> quantity = nullableDoubleAdapter.fromJson(reader)
        3 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"values": {...}, "type": "x"} produces a Consumption whose amount and quantity
    // are null, while a missing type throws.
    return UsageBreakdownResponse.Smart.Section.Consumption(
        values = values ?: throw Util.missingProperty("values", "values", reader),
        amount = amount,
        quantity = quantity,
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  public override
      fun toJson(writer: JsonWriter, value_: UsageBreakdownResponse.Smart.Section.Consumption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("values")
    valuesAdapter.toJson(writer, value_.values)
    writer.name("amount")
    // A null amount or quantity is passed to the nullable adapter, so whether the key appears in
    // the output depends on the writer's serializeNulls setting.
    nullableDoubleAdapter.toJson(writer, value_.amount)
    writer.name("quantity")
    nullableDoubleAdapter.toJson(writer, value_.quantity)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
