/*
 * Reads and writes one EnergyAccount as a JSON object through Moshi's streaming reader and writer.
 * fromJson collects the four keys in any order into nullable locals, decoding the three text
 * fields with one shared String adapter and contracts with a list adapter. It builds the model
 * only after the whole object is consumed. Both adapters are resolved once in the constructor and
 * reused on every call.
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

class AccountResponse_AccountWrapper_Account_EnergyAccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountResponse.AccountWrapper.Account.EnergyAccount>() {
  /**
   * selectName returns an index in this order, 0 for type up to 3 for contracts, and the when
   * branches in fromJson must match it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "accountNumber", "address",
      "contracts")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java, "type",
      "moshi.adapter(String::cl\u2026emptySet(),\n      \"type\")")

  private val listOfContractAdapter: JsonAdapter<List<AccountResponse.AccountWrapper.Account.EnergyAccount.Contract>>
      = MoshiTypeAdapters.adapter(moshi, Types.newParameterizedType(List::class.java,
      AccountResponse.AccountWrapper.Account.EnergyAccount.Contract::class.java), "contracts",
      "moshi.adapter(Types.newP\u2026Set(),\n      \"contracts\")")

  override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.EnergyAccount)"

  override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.EnergyAccount {
    reader.beginObject()
    var type: String? = null
    var accountNumber: String? = null
    var address: String? = null
    var contracts: List<AccountResponse.AccountWrapper.Account.EnergyAccount.Contract>? = null
    // A repeated key overwrites the earlier value. An explicit JSON null on a known key throws at
    // once instead of counting as absent.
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
          address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address",
              reader)
        }
        3 -> {
          contracts = listOfContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contracts",
              "contracts", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well, whatever its shape, so the next selectName starts on a
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key never seen leaves its local null and throws here. For example, an object without
    // contracts fails with missingProperty for contracts.
    return AccountResponse.AccountWrapper.Account.EnergyAccount(
      type = type ?: throw Util.missingProperty("type", "type", reader),
      accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber",
          reader),
      address = address ?: throw Util.missingProperty("address", "address", reader),
      contracts = contracts ?: throw Util.missingProperty("contracts", "contracts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse.AccountWrapper.Account.EnergyAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the order type, accountNumber, address, contracts, whatever order
    // they were read in.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("contracts")
    listOfContractAdapter.toJson(writer, value_.contracts)
    writer.endObject()
  }
}
