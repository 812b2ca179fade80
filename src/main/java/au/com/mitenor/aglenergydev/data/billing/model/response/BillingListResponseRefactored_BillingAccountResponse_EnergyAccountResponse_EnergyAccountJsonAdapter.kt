/*
 * Converts between JSON objects and EnergyAccount values, including a nested list of Contract
 * objects, using Moshi. fromJson reads keys in any order into local nullable variables, skips
 * unknown keys, and constructs the value only after endObject. At that point every field except
 * address must have been seen. toJson writes all five keys in a fixed order, handing contracts to
 * a list adapter that Moshi builds from the Contract element type.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BillingListResponseRefactored_BillingAccountResponse_EnergyAccountResponse_EnergyAccountJsonAdapter(moshi: Moshi) : JsonAdapter<EnergyAccount>() {
  /**
   * Index order here must match the numbered branches in fromJson: 0 is type and 4 is contracts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "accountNumber", 
      "address", 
      "hasDirectDebit", 
      "contracts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  /**
   * The Boolean result is held in a nullable local, so fromJson can tell a hasDirectDebit that was
   * never read apart from one that was read as false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasDirectDebit")

  /**
   * Types.newParameterizedType describes List<Contract> so that Moshi can find an adapter for the
   * element type; each element is then converted by whatever adapter Moshi supplies for Contract.
   */
  private val listOfContractAdapter: JsonAdapter<List<Contract>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Contract::class.java), emptySet(), "contracts")

  override fun toString(): String =
      "GeneratedJsonAdapter(BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount)"

  override fun fromJson(reader: JsonReader): EnergyAccount {
    reader.beginObject()
    var type: String? = null
    var accountNumber: String? = null
    var address: String? = null
    var hasDirectDebit: Boolean? = null
    var contracts: List<Contract>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null value throws at once through unexpectedNull, while an absent key is
        // reported only after the whole object has been read.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> accountNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("accountNumber", "accountNumber", reader)
        2 -> address = nullableStringAdapter.fromJson(reader)
        3 -> hasDirectDebit = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasDirectDebit", "hasDirectDebit", reader)
        // An empty JSON array is accepted and yields an empty list; only a null or missing
        // contracts value is rejected.
        4 -> contracts = listOfContractAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("contracts", "contracts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required fields are checked in argument order, so with both hasDirectDebit and
    // contracts absent, the error names hasDirectDebit.
    return EnergyAccount(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber",
            "accountNumber", reader),
        address = address,
        hasDirectDebit = hasDirectDebit ?: throw Util.missingProperty("hasDirectDebit",
            "hasDirectDebit", reader),
        contracts = contracts ?: throw Util.missingProperty("contracts", "contracts", reader)
    )
  }

  /**
   * Writes every key on each call, in the options-table order, through the same adapters that
   * fromJson uses.
   */
  override fun toJson(writer: JsonWriter, value_: EnergyAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("hasDirectDebit")
    booleanAdapter.toJson(writer, value_.hasDirectDebit)
    writer.name("contracts")
    listOfContractAdapter.toJson(writer, value_.contracts)
    writer.endObject()
  }
}
