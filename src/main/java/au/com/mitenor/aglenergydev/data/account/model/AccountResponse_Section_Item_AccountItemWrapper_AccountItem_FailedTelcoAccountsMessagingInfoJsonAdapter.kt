/*
 * Maps a two-key JSON object, type and entryPoint, to and from FailedTelcoAccountsMessagingInfo.
 * Both keys are required non-null strings handled by the single stringAdapter. fromJson accepts
 * the keys in any order and skips unknown ones, then builds the object after endObject. toJson
 * writes type and then entryPoint.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import adapters.MoshiAdapterLookup

class AccountResponse_Section_Item_AccountItemWrapper_AccountItem_FailedTelcoAccountsMessagingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse.Section.Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "entryPoint")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java, "type", "moshi.adapter(String::cl\u2026emptySet(),\n      \"type\")")

    override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo)"

    override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo {
        var type: String? = null
        var entryPoint: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // 0 is type, 1 is entryPoint and -1 is any other key. skipName has to come before
            // skipValue because a non-matching selectName leaves the name unconsumed.
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                }
                1 -> {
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
        // A null value is reported at its key during the loop, but an absent key is only reported
        // here. For example, {"type":"t"} throws missingProperty for entryPoint after the closing
        // brace has been consumed.
        return AccountResponse.Section.Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                entryPoint = entryPoint ?: throw Util.missingProperty("entryPoint", "entryPoint",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.AccountItemWrapper.AccountItem.FailedTelcoAccountsMessagingInfo?) {
        // This adapter cannot encode null itself, so callers holding a possibly null value need
        // the nullSafe() wrapper that the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("entryPoint")
        stringAdapter.toJson(writer, value_.entryPoint)
        writer.endObject()
    }
}
