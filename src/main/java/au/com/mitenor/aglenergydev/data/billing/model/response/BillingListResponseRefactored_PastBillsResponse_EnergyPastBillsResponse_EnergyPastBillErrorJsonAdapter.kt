/*
 * Reads and writes the error entry of an energy past-bills response, an object of three string
 * fields, through Moshi. One String adapter serves all three fields. fromJson collects values by
 * their options index and skips unknown keys, and it rejects a null or missing value for any
 * field. toJson writes type, address and messagingEntryPoint in that order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for
 * [BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError].
 */
@Suppress(
    "unused",
    "DEPRECATION"
)
class BillingListResponseRefactored_PastBillsResponse_EnergyPastBillsResponse_EnergyPastBillErrorJsonAdapter(moshi: Moshi) :
    JsonAdapter<BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError>() {
  /**
   * Indices 0, 1 and 2 map to type, address and messagingEntryPoint in the when branches of
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "address", "messagingEntryPoint")

  /**
   * Reused for all three fields; "type" is only the name given to the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError)"

  override fun fromJson(reader: JsonReader):
      BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError {
    var type: String? = null
    var address: String? = null
    var messagingEntryPoint: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        1 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        2 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "messagingEntryPoint", "messagingEntryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole unknown value, including nested objects, so the next hasNext sees
          // the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three fields are required, so an object such as {"type":"x","address":"y"} throws
    // missingProperty for messagingEntryPoint.
    return BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        messagingEntryPoint = messagingEntryPoint ?: throw Util.missingProperty("messagingEntryPoint",
            "messagingEntryPoint", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError?) {
    // Null input is refused here; an adapter wrapped with nullSafe() writes a JSON null instead of
    // reaching this method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("messagingEntryPoint")
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
