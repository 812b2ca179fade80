/*
 * Converts AmountsResponseRefactored.Energy to and from a JSON object with three keys. fromJson
 * matches each name against the options table, stores values in nullable locals and skips unknown
 * keys. It then builds the object, failing if payableAmount never arrived. toJson writes all three
 * keys in one fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AmountsResponseRefactored_EnergyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AmountsResponseRefactored.Energy>() {
  /**
   * selectName returns positions in this list, so indexes 0, 1 and 2 in fromJson depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payableAmount", "billSmoothingAmount",
      "amountBroughtForward")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "payableAmount")

  /**
   * The boxed Double type lets a JSON null come back as a Kotlin null, and both optional fields
   * share this adapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "billSmoothingAmount")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AmountsResponseRefactored.Energy").append(')')
  }

  override fun fromJson(reader: JsonReader): AmountsResponseRefactored.Energy {
    var payableAmount: Double? = null
    var billSmoothingAmount: Double? = null
    var amountBroughtForward: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null here fails at once, while an absent key fails later, when the object is
        // built.
        0 -> payableAmount = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payableAmount", "payableAmount", reader)
        1 -> billSmoothingAmount = nullableDoubleAdapter.fromJson(reader)
        2 -> amountBroughtForward = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"payableAmount":12.5,"extra":1} gives Energy(12.5, null, null), and input without
    // payableAmount throws here.
    return AmountsResponseRefactored.Energy(
        payableAmount = payableAmount ?: throw Util.missingProperty("payableAmount",
            "payableAmount", reader),
        billSmoothingAmount = billSmoothingAmount,
        amountBroughtForward = amountBroughtForward
        )
  }

  override fun toJson(writer: JsonWriter, value: AmountsResponseRefactored.Energy?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payableAmount")
    doubleAdapter.toJson(writer, value.payableAmount)
    writer.name("billSmoothingAmount")
    nullableDoubleAdapter.toJson(writer, value.billSmoothingAmount)
    writer.name("amountBroughtForward")
    nullableDoubleAdapter.toJson(writer, value.amountBroughtForward)
    writer.endObject()
  }
}
