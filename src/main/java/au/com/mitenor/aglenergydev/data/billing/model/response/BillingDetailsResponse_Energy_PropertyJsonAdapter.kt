/*
 * Reads and writes the property entry of the energy billing response, delegating the contract
 * value to a Contract adapter and the two strings to String adapters from Moshi. Reading accepts
 * keys in any order and skips unknown ones, then checks the required values once the object
 * closes. The address is the only optional field and may be null or absent, while
 * contractAccountNumber and contract must be present and non-null.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException

class BillingDetailsResponse_Energy_PropertyJsonAdapter(moshi: Moshi) : JsonAdapter<BillingDetailsResponse.Energy.Property>() {
    /**
     * Indices 0, 1 and 2 follow this order and match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address", "contractAccountNumber", "contract")

    /**
     * Both string adapters are looked up for the same String type. The nullable one serves only
     * address, and the other serves contractAccountNumber, whose null result is rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contractAccountNumber")

    private val contractAdapter: JsonAdapter<BillingDetailsResponse.Energy.Property.Contract> = moshi.adapter(BillingDetailsResponse.Energy.Property.Contract::class.java,
            emptySet(), "contract")

    override fun toString(): String = "GeneratedJsonAdapter(BillingDetailsResponse.Energy.Property)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): BillingDetailsResponse.Energy.Property {
        var address: String? = null
        var contractAccountNumber: String? = null
        var contract: BillingDetailsResponse.Energy.Property.Contract? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so a JSON null and a missing address both leave it
                // null in the result.
                0 -> address = nullableStringAdapter.fromJson(reader)
                // For example, {"contractAccountNumber":null} throws unexpectedNull here, while
                // leaving the key out throws missingProperty after the loop instead.
                1 -> contractAccountNumber = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contractAccountNumber", "contractAccountNumber", reader)
                2 -> contract = contractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contract", "contract",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so a property missing both
        // contractAccountNumber and contract reports contractAccountNumber.
        return BillingDetailsResponse.Energy.Property(
            address = address,
            contractAccountNumber = contractAccountNumber ?: throw Util.missingProperty("contractAccountNumber",
                    "contractAccountNumber", reader),
            contract =
            contract ?: throw Util.missingProperty("contract", "contract", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BillingDetailsResponse.Energy.Property?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        // Address is handed to its adapter even when null, so the writer always receives the key
        // name before its value.
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("contractAccountNumber")
        stringAdapter.toJson(writer, value_.contractAccountNumber)
        writer.name("contract")
        contractAdapter.toJson(writer, value_.contract)
        writer.endObject()
    }
}
