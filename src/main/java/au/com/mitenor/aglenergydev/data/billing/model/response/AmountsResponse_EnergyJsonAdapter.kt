/*
 * Maps a JSON object to and from AmountsResponse.Energy with Moshi, where only payableAmount is
 * required. fromJson matches each key by its index in options and keeps its value in a nullable
 * local, skipping unknown keys. The object is built after endObject. toJson always writes the
 * three keys in a fixed order, including the two nullable amounts.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AmountsResponse_EnergyJsonAdapter(moshi: Moshi) : JsonAdapter<AmountsResponse.Energy>() {
  /**
   * Branches 0, 1 and 2 in fromJson rely on this key order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payableAmount",
      "billSmoothingAmount", "amountBroughtForward")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "payableAmount")

  /**
   * The boxed Double type is used so that JSON null is accepted for both billSmoothingAmount and
   * amountBroughtForward.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "billSmoothingAmount")

  /**
   * 44 = 21 for the prefix + 22 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AmountsResponse.Energy").append(')') }

  override fun fromJson(reader: JsonReader): AmountsResponse.Energy {
    var payableAmount: Double? = null
    var billSmoothingAmount: Double? = null
    var amountBroughtForward: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null payableAmount fails here at once, while an absent one fails later with
          // missingProperty.
          payableAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payableAmount",
              "payableAmount", reader)
        }
        1 -> {
          billSmoothingAmount = nullableDoubleAdapter.fromJson(reader)
        }
        2 -> {
          // For amountBroughtForward, an absent key and a JSON null both leave it null.
          amountBroughtForward = nullableDoubleAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only payableAmount is checked. For example, {"billSmoothingAmount":5.0} on its own throws
    // missingProperty for payableAmount.
    return AmountsResponse.Energy(
        payableAmount = payableAmount ?: throw Util.missingProperty("payableAmount",
            "payableAmount", reader),
        billSmoothingAmount = billSmoothingAmount,
        amountBroughtForward = amountBroughtForward
    )
  }

  override fun toJson(writer: JsonWriter, value_: AmountsResponse.Energy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payableAmount")
    doubleAdapter.toJson(writer, value_.payableAmount)
    writer.name("billSmoothingAmount")
    nullableDoubleAdapter.toJson(writer, value_.billSmoothingAmount)
    writer.name("amountBroughtForward")
    nullableDoubleAdapter.toJson(writer, value_.amountBroughtForward)
    writer.endObject()
  }
}
