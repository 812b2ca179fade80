/*
 * Converts PeriodSummary.Item to and from a JSON object with the keys title, subtitle, amount and
 * quantity. fromJson reads the object once, matches each key to its index in options, and keeps
 * values in local nullable variables. It builds the Item only after the object closes, so the key
 * order in the input does not matter. title, amount and quantity must be present and non-null,
 * while subtitle may be absent or null. toJson writes the four keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PeriodSummary_ItemJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodSummary.Item>() {
  /**
   * Each name's position here is the case number it gets in fromJson's when, so reordering or
   * inserting names shifts every case.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "amount",
      "quantity")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * This adapter has the same String type as stringAdapter, but its null result is kept instead of
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subtitle")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PeriodSummary.Item").append(')') }

  public override fun fromJson(reader: JsonReader): PeriodSummary.Item {
    var title: String? = null
    var subtitle: String? = null
    var amount: String? = null
    var quantity: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched key's index in options, or -1 for any other key; a repeated
      // key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for title fails here at once, while a missing title is caught
          // only after the loop.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        1 -> {
          // There is no null check here, so a JSON null and a missing key both leave subtitle
          // null.
          subtitle = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          amount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
              reader)
        }
        3 -> {
          quantity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
              "quantity", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required fields are checked in argument order, so with both title and amount absent
    // only title is reported.
    return PeriodSummary.Item(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle,
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PeriodSummary.Item?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    // A null subtitle still goes through the adapter; with the writer's default of not serializing
    // nulls, the pending name is dropped and the key is left out.
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("amount")
    stringAdapter.toJson(writer, value_.amount)
    writer.name("quantity")
    stringAdapter.toJson(writer, value_.quantity)
    writer.endObject()
  }
}
