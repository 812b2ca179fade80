/*
 * Reads and writes BillingListResponseRefactored.ResultResponse.Result, whose two Boolean flags
 * are required and whose messagingEntryPoint string is optional. fromJson keeps each flag in a
 * nullable local so it can tell a key that was never seen from one that was read. Presence is
 * enforced only in the constructor call after endObject. toJson writes all three keys in a fixed
 * order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillingListResponseRefactored_ResultResponse_ResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponseRefactored.ResultResponse.Result>() {
  /**
   * Positions 0, 1 and 2 map to the when branches in fromJson, so reordering these names needs
   * matching branch changes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("areAccountsSuccessful",
      "arePastBillsSuccessful", "messagingEntryPoint")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "areAccountsSuccessful")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "messagingEntryPoint")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("BillingListResponseRefactored.ResultResponse.Result")
      append(')') }

  override fun fromJson(reader: JsonReader): BillingListResponseRefactored.ResultResponse.Result {
    var areAccountsSuccessful: Boolean? = null
    var arePastBillsSuccessful: Boolean? = null
    var messagingEntryPoint: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null from the Boolean adapter is rejected at once with Util.unexpectedNull, which
        // names the offending key.
        0 -> areAccountsSuccessful = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("areAccountsSuccessful", "areAccountsSuccessful", reader)
        1 -> arePastBillsSuccessful = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("arePastBillsSuccessful", "arePastBillsSuccessful", reader)
        // Unlike the flags, a null or absent messagingEntryPoint is accepted and stays null.
        2 -> messagingEntryPoint = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A flag absent from the object is still null here and triggers Util.missingProperty; for
    // example {"areAccountsSuccessful":true} fails on arePastBillsSuccessful, while adding
    // "arePastBillsSuccessful":false gives Result(true, false, null).
    return BillingListResponseRefactored.ResultResponse.Result(
        areAccountsSuccessful = areAccountsSuccessful ?: throw
            Util.missingProperty("areAccountsSuccessful", "areAccountsSuccessful", reader),
        arePastBillsSuccessful = arePastBillsSuccessful ?: throw
            Util.missingProperty("arePastBillsSuccessful", "arePastBillsSuccessful", reader),
        messagingEntryPoint = messagingEntryPoint
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: BillingListResponseRefactored.ResultResponse.Result?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("areAccountsSuccessful")
    booleanAdapter.toJson(writer, value_.areAccountsSuccessful)
    writer.name("arePastBillsSuccessful")
    booleanAdapter.toJson(writer, value_.arePastBillsSuccessful)
    writer.name("messagingEntryPoint")
    nullableStringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
