/*
 * Maps the JSON object with keys type, accountNumber, analytic and entryPoint to and from
 * AccountMessagingInfo. fromJson gathers each matched value into a local variable and builds the
 * object only after endObject, checking that the three required strings were found. analytic alone
 * may be null or absent. Both directions reuse stringAdapter for the three required strings and
 * nullableStringAdapter for analytic.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import adapters.MoshiAdapterLookup

class AccountResponse_Section_Item_AccountItemWrapper_AccountItem_AccountMessagingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountMessagingInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "accountNumber", "analytic", "entryPoint")

    /**
     * Although the lookup is given "type", this one adapter reads and writes all three required
     * strings: type, accountNumber and entryPoint.
     */
    private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java, "type", "moshi.adapter(String::cl\u2026emptySet(),\n      \"type\")")

    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterLookup.adapter(moshi, String::class.java, "analytic", "moshi.adapter(String::cl\u2026  emptySet(), \"analytic\")")

    override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountMessagingInfo)"

    override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountMessagingInfo {
        var type: String? = null
        var accountNumber: String? = null
        var analytic: String? = null
        var entryPoint: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index is the position of the name in options: 0 type, 1 accountNumber, 2
            // analytic, 3 entryPoint. Unknown keys give -1 and are skipped, name first and then
            // value. A key seen twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                }
                1 -> {
                    accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
                            "accountNumber", reader)
                }
                // There is no null check here, so both "analytic": null and a missing key leave
                // analytic null, which the constructor accepts.
                2 -> analytic = nullableStringAdapter.fromJson(reader)
                3 -> {
                    entryPoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entryPoint",
                            "entryPoint", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"t","accountNumber":"1","entryPoint":"e"} builds an object with
        // analytic null. Dropping entryPoint instead makes missingProperty throw here, after the
        // whole object has already been consumed.
        return AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountMessagingInfo(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber",
                        reader), analytic = analytic,
                entryPoint = entryPoint ?: throw Util.missingProperty("entryPoint", "entryPoint", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountMessagingInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("accountNumber")
        stringAdapter.toJson(writer, value_.accountNumber)
        // The name is always written. When analytic is null the value goes out as JSON null, and a
        // JsonWriter not set to serialize nulls drops it together with the name.
        writer.name("analytic")
        nullableStringAdapter.toJson(writer, value_.analytic)
        writer.name("entryPoint")
        stringAdapter.toJson(writer, value_.entryPoint)
        writer.endObject()
    }
}
