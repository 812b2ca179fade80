/*
 * Reads and writes the EnergyContractError contract model as a JSON object with three string
 * properties: type, resourceType and messagingEntryPoint. fromJson collects each matched value in
 * a nullable local and skips unknown keys. It builds the model only once all three are present and
 * non-null. toJson writes the same three names back in options order through one shared String
 * adapter.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillingListResponseRefactored_BillingAccountResponse_EnergyAccountResponse_EnergyAccount_Contract_EnergyContractErrorJsonAdapter(moshi: Moshi) : JsonAdapter<BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError>() {
    /**
     * Index order here is what selectName returns: type 0, resourceType 1, messagingEntryPoint 2,
     * matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "resourceType",
            "messagingEntryPoint")

    /**
     * A single delegate reused for all three properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    /**
     * Label used when the adapter is printed.
     */
    override fun toString(): String = buildString(120) {
            append("GeneratedJsonAdapter(").append("BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError")
              .append(')') }

    /**
     * An explicit JSON null for any key fails straight away. A missing key fails only after the
     * whole object has been read. Duplicate keys keep the last value.
     */
    override fun fromJson(reader: JsonReader): BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError {
        var type: String? = null
        var resourceType: String? = null
        var messagingEntryPoint: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> resourceType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("resourceType", "resourceType", reader)
                2 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
                -1 -> {
                    // selectName does not consume unknown names, so both the name and its value
                    // must be skipped before the next iteration.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"a","resourceType":"b"} reaches here with messagingEntryPoint still
        // null and throws missingProperty.
        return BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError(
                type ?: throw Util.missingProperty("type", "type", reader),
                resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader),
                messagingEntryPoint ?: throw Util.missingProperty("messagingEntryPoint",
                        "messagingEntryPoint", reader)
                )
    }

    override fun toJson(writer: JsonWriter,
            value_: BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError?) {
        // Null input is rejected; wrapping with nullSafe() lets JSON null be written instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order matches the options table.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("resourceType")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("messagingEntryPoint")
        stringAdapter.toJson(writer, value_.messagingEntryPoint)
        writer.endObject()
    }
}
