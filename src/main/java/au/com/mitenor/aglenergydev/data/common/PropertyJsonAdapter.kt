/*
 * Converts Property objects to and from JSON. fromJson walks the object's keys, matches each one
 * through the options table and keeps each value in a local until the object ends. Contracts are
 * read with a list adapter, and address and contractAccountNumber share one String adapter. An
 * explicit null throws unexpectedNull, and a missing key throws missingProperty. toJson writes the
 * three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** GENERATED - DO NOT MODIFY BY HAND */
internal class PropertyJsonAdapter(moshi: Moshi) : JsonAdapter<Property>() {

  private val options: JsonReader.Options = JsonReader.Options.of("contracts", "address",
      "contractAccountNumber")

  /**
   * The adapter is requested for the parameterized type List<Property.Contract>, so each array
   * element goes through the Contract adapter that moshi resolves.
   */
  private val listOfContractAdapter: JsonAdapter<List<Property.Contract>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Property.Contract::class.java),
      emptySet(), "contracts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "address")

  override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(Property)") }

  override fun fromJson(reader: JsonReader): Property {
    reader.beginObject()
    var contracts: List<Property.Contract>? = null
    var address: String? = null
    var contractAccountNumber: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          contracts = listOfContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contracts",
              "contracts", reader)
        1 ->
          address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
              "address", reader)
        2 ->
          contractAccountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contractAccountNumber",
              "contractAccountNumber", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required-key checks run only after endObject, so the whole object is consumed first. If
    // a key is repeated, the last value read wins.
    return Property(
        contracts = contracts ?: throw Util.missingProperty("contracts", "contracts", reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        contractAccountNumber = contractAccountNumber ?: throw Util.missingProperty("contractAccountNumber", "contractAccountNumber", reader)
    )
  }

  /**
   * A null Property is rejected; callers that need null must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Property?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contracts")
    listOfContractAdapter.toJson(writer, value_.contracts)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("contractAccountNumber")
    stringAdapter.toJson(writer, value_.contractAccountNumber)
    writer.endObject()
  }
}
