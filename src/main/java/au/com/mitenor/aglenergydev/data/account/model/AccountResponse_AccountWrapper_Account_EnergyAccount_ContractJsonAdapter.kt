/*
 * Maps one Contract to and from a JSON object holding three text keys, all decoded and encoded by
 * a single String adapter fetched once at construction. fromJson stores matching values into
 * nullable locals while the reader walks the object and builds the Contract only after endObject,
 * so every key is required. toJson writes the same three keys back in fixed order.
 */
package au.com.mitenor.aglenergydev.data.account.model

import adapters.MoshiAdapterLookup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountResponse_AccountWrapper_Account_EnergyAccount_ContractJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountResponse.AccountWrapper.Account.EnergyAccount.Contract>() {
  /**
   * Indexes 0, 1 and 2 from selectName map to contractNumber, resourceType and resourceName in the
   * when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber", "resourceType",
      "resourceName")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java,
      "contractNumber", "moshi.adapter(String::cl\u2026,\n      \"contractNumber\")")

  override fun toString(): String =
      "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.EnergyAccount.Contract)"

  override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.EnergyAccount.Contract {
    reader.beginObject()
    var contractNumber: String? = null
    var resourceType: String? = null
    var resourceName: String? = null
    while (reader.hasNext()) {
      // A later duplicate of a key replaces the earlier value. A JSON null value throws
      // unexpectedNull rather than leaving the field unset.
      when (reader.selectName(options)) {
        0 -> {
          contractNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contractNumber",
              "contractNumber", reader)
        }
        1 -> {
          resourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceType", "resourceType"
              , reader)
        }
        2 -> {
          resourceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceName", "resourceName"
              , reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader positioned at the next name or at the object's
          // end.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key seen nowhere in the object fails here. For example,
    // {"contractNumber":"7","resourceType":"gas"} throws missingProperty for resourceName.
    return AccountResponse.AccountWrapper.Account.EnergyAccount.Contract(
      contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber", "contractNumber",
          reader),
      resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader),
      resourceName = resourceName ?: throw Util.missingProperty("resourceName", "resourceName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse.AccountWrapper.Account.EnergyAccount.Contract?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("resourceType")
    stringAdapter.toJson(writer, value_.resourceType)
    writer.name("resourceName")
    stringAdapter.toJson(writer, value_.resourceName)
    writer.endObject()
  }
}
