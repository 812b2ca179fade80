/*
 * Converts a billing list holding account and past-bill arrays and a required "result" object to
 * and from JSON. fromJson reads keys in any order, fills the lists through element-wise list
 * adapters and skips unknown keys. It then checks after the object ends that "result" was present.
 * toJson writes all three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BillingListResponseRefactoredJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponseRefactored>() {
  /**
   * The index of each name is the when branch in fromJson: 0 "accounts", 1 "pastBills", 2
   * "result".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accounts", "pastBills", "result")

  /**
   * The list type built with Types.newParameterizedType makes Moshi read each array element with
   * the BillingAccountResponse adapter. An empty array gives an empty list, and a missing key
   * leaves the field null.
   */
  private val nullableListOfBillingAccountResponseAdapter:
      JsonAdapter<List<BillingListResponseRefactored.BillingAccountResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BillingListResponseRefactored.BillingAccountResponse::class.java), emptySet(),
      "accounts")

  private val nullableListOfPastBillsResponseAdapter: JsonAdapter<List<BillingListResponseRefactored.PastBillsResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BillingListResponseRefactored.PastBillsResponse::class.java), emptySet(), "pastBills")

  private val resultResponseAdapter: JsonAdapter<BillingListResponseRefactored.ResultResponse> =
      moshi.adapter(BillingListResponseRefactored.ResultResponse::class.java, emptySet(), "result")

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponseRefactored)"

  override
      fun fromJson(reader: JsonReader): BillingListResponseRefactored {
    var accounts: List<BillingListResponseRefactored.BillingAccountResponse>? = null
    var pastBills: List<BillingListResponseRefactored.PastBillsResponse>? = null
    var result: BillingListResponseRefactored.ResultResponse? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null here is accepted and stored, unlike "result".
        0 -> accounts = nullableListOfBillingAccountResponseAdapter.fromJson(reader)
        1 -> pastBills = nullableListOfPastBillsResponseAdapter.fromJson(reader)
        // "result": null fails immediately, before any later keys are read.
        2 -> result = resultResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("result", "result", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "result" key is detected only after the whole object is consumed, so {"accounts":
    // []} reads fully and then throws missingProperty for "result".
    return BillingListResponseRefactored(
        accounts = accounts,
        pastBills = pastBills,
        result = result ?: throw Util.missingProperty("result", "result", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter, `value`: BillingListResponseRefactored?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null lists are handed to their adapters as null; whether they appear in the output depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("accounts")
    nullableListOfBillingAccountResponseAdapter.toJson(writer, value.accounts)
    writer.name("pastBills")
    nullableListOfPastBillsResponseAdapter.toJson(writer, value.pastBills)
    writer.name("result")
    resultResponseAdapter.toJson(writer, value.result)
    writer.endObject()
  }
}
