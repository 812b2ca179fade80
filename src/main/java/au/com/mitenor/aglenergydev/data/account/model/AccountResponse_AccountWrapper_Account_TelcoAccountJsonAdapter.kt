/*
 * Converts a TelcoAccount to and from a JSON object with type, accountNumber and a services array.
 * fromJson reads the keys in any order, sending the two text fields through one shared String
 * adapter and services through a list adapter for Service. It constructs the model after
 * endObject, and toJson writes the keys back as type, accountNumber, services. The adapters are
 * looked up once per instance and reused.
 */
package au.com.mitenor.aglenergydev.data.account.model

import adapters.MoshiAdapterLookup
import adapters.MoshiTypeAdapters
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AccountResponse_AccountWrapper_Account_TelcoAccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountResponse.AccountWrapper.Account.TelcoAccount>() {
  /**
   * The positions here, 0 to 2, are the branch numbers in the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "accountNumber", "services")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java, "type",
      "moshi.adapter(String::cl\u2026emptySet(),\n      \"type\")")

  private val listOfServiceAdapter: JsonAdapter<List<AccountResponse.AccountWrapper.Account.TelcoAccount.Service>>
      = MoshiTypeAdapters.adapter(moshi, Types.newParameterizedType(List::class.java,
      AccountResponse.AccountWrapper.Account.TelcoAccount.Service::class.java), "services",
      "moshi.adapter(Types.newP\u2026ySet(),\n      \"services\")")

  override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.TelcoAccount)"

  override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.TelcoAccount {
    reader.beginObject()
    var type: String? = null
    var accountNumber: String? = null
    var services: List<AccountResponse.AccountWrapper.Account.TelcoAccount.Service>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
              "accountNumber", reader)
        }
        2 -> {
          // Services must decode to a non-null list; a null result throws unexpectedNull at this
          // key.
          services = listOfServiceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("services",
              "services", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the unknown value keeps the loop aligned on names.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing type, accountNumber or services each throws missingProperty. For example, a
    // payload with only type and accountNumber and no services is rejected here.
    return AccountResponse.AccountWrapper.Account.TelcoAccount(
      type = type ?: throw Util.missingProperty("type", "type", reader),
      accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber",
          reader),
      services = services ?: throw Util.missingProperty("services", "services", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse.AccountWrapper.Account.TelcoAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null value_ never reaches here, because the check above throws before anything is written,
    // so the writer is left unchanged.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("services")
    listOfServiceAdapter.toJson(writer, value_.services)
    writer.endObject()
  }
}
