/*
 * Parses and writes one BillingListResponse.Energy.Property: an optional address, a required
 * contractAccountNumber and a required list of contracts. Two separate String adapters are kept, a
 * nullable one for address and a non-null one for the account number. The contract list adapter is
 * built for List<Contract>. fromJson gathers the three values before building the Property, so
 * checks for absent required keys happen only after the whole object is consumed.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BillingListResponse_Energy_PropertyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponse.Energy.Property>() {
  private val options: JsonReader.Options = JsonReader.Options.of("address",
      "contractAccountNumber", "contracts")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contractAccountNumber")

  private val listOfContractAdapter:
      JsonAdapter<List<BillingListResponse.Energy.Property.Contract>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BillingListResponse.Energy.Property.Contract::class.java), emptySet(), "contracts")

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("BillingListResponse.Energy.Property").append(
      ')') }

  override fun fromJson(reader: JsonReader): BillingListResponse.Energy.Property {
    var address: String? = null
    var contractAccountNumber: String? = null
    var contracts: List<BillingListResponse.Energy.Property.Contract>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> address = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for contractAccountNumber or contracts fails here through
        // Util.unexpectedNull, while a null address is simply kept as null.
        1 -> contractAccountNumber = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("contractAccountNumber", "contractAccountNumber", reader)
        2 -> contracts = listOfContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contracts",
            "contracts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Trace: {"contractAccountNumber":"A1","contracts":[]} yields Property(address = null, "A1",
    // an empty list), while dropping "contracts" makes this step throw Util.missingProperty for
    // that key.
    return BillingListResponse.Energy.Property(
        address = address,
        contractAccountNumber = contractAccountNumber ?: throw
            Util.missingProperty("contractAccountNumber", "contractAccountNumber", reader),
        contracts = contracts ?: throw Util.missingProperty("contracts", "contracts", reader)
    )
  }

  /**
   * All three keys are written every time, address included even when it is null, and how that
   * null is output is left to the nullable String adapter.
   */
  override fun toJson(writer: JsonWriter, value_: BillingListResponse.Energy.Property?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("contractAccountNumber")
    stringAdapter.toJson(writer, value_.contractAccountNumber)
    writer.name("contracts")
    listOfContractAdapter.toJson(writer, value_.contracts)
    writer.endObject()
  }
}
