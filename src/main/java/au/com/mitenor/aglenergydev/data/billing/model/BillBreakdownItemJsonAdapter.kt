/*
 * Converts BillBreakdownItem to and from a JSON object with the keys amount and type, using Moshi.
 * Each key's value is handed to a field adapter that is taken from the Moshi instance when this
 * adapter is built, so that adapter decides how a Double or a Type looks in JSON.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem.Type
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillBreakdownItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillBreakdownItem>() {
  /**
   * The positions in this list are the indices that selectName returns, so 0 means amount and 1
   * means type in fromJson; reordering the list would swap those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "type")
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, kotlin.collections.emptySet(), "amount")
  private val typeAdapter: JsonAdapter<Type> = moshi.adapter(Type::class.java, kotlin.collections.emptySet(), "type")
  override fun toString(): String = "GeneratedJsonAdapter(BillBreakdownItem)"
  override fun fromJson(reader: JsonReader): BillBreakdownItem {
    var amount: Double? = null
    var type: Type? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local value null, so {"amount": 12.5} throws
    // missingProperty for type here, while an explicit JSON null has already thrown unexpectedNull
    // inside the loop.
    return BillBreakdownItem(
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
        )
  }
  override fun toJson(writer: JsonWriter, value_: BillBreakdownItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
