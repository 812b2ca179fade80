/*
 * Converts the Inflight contract model to and from a JSON object holding type, resourceType and
 * contractNumber strings. fromJson matches names against the options table, stores each value in a
 * nullable local, and skips any other key together with its value. It constructs the model after
 * endObject only when all three were supplied. toJson writes those three names in the same order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillingListResponseRefactored_BillingAccountResponse_EnergyAccountResponse_EnergyAccount_Contract_InflightJsonAdapter(moshi: Moshi) : JsonAdapter<BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight>() {
    /**
     * selectName yields 0, 1 or 2 by position here; reordering requires reordering the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "resourceType",
            "contractNumber")

    /**
     * Shared by all three fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    override fun toString(): String = buildString(110) {
            append("GeneratedJsonAdapter(").append("BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight")
              .append(')') }

    /**
     * Fails fast with unexpectedNull on an explicit null, for example {"contractNumber":null}.
     * Absent keys fail later with missingProperty. Extra keys are tolerated and dropped.
     */
    override fun fromJson(reader: JsonReader): BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight {
        var type: String? = null
        var resourceType: String? = null
        var contractNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> resourceType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("resourceType", "resourceType", reader)
                2 -> contractNumber = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contractNumber", "contractNumber", reader)
                -1 -> {
                    // -1 means the name matched none of the options and is still unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject()
        return BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight(
                type ?: throw Util.missingProperty("type", "type", reader),
                resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader),
                contractNumber ?: throw Util.missingProperty("contractNumber", "contractNumber",
                        reader)
                )
    }

    override fun toJson(writer: JsonWriter,
            value_: BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight?) {
        // Null input throws; wrapping with nullSafe() lets JSON null be written instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order matches the options order.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("resourceType")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("contractNumber")
        stringAdapter.toJson(writer, value_.contractNumber)
        writer.endObject()
    }
}
