/*
 * Maps a JSON object with keys type, accountNumber, analytic, url and authenticated to and from
 * AccountWebLink; all five are required and none may be null. fromJson collects matched values
 * into nullable locals and skips unknown keys. Only after endObject does it check each local and
 * construct the result. toJson writes the five keys back in the order of options. The four string
 * properties go through stringAdapter and the flag goes through booleanAdapter.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import adapters.MoshiAdapterLookup

class AccountResponse_Section_Item_AccountItemWrapper_AccountItem_AccountWebLinkJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountWebLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "accountNumber", "analytic", "url", "authenticated")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java, "type", "moshi.adapter(String::cl\u2026emptySet(),\n      \"type\")")

    /**
     * Used only for authenticated, the one property that is not a string.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = MoshiAdapterLookup.adapter(moshi, Boolean::class.java, "authenticated", "moshi.adapter(Boolean::c\u2026),\n      \"authenticated\")")

    override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountWebLink)"

    override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountWebLink {
        var type: String? = null
        var accountNumber: String? = null
        var analytic: String? = null
        var url: String? = null
        var authenticated: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow options: 0 type, 1 accountNumber, 2 analytic, 3 url, 4 authenticated.
            // -1 means an unlisted key, whose name and value are both skipped so the reader stays
            // at the next key.
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                }
                1 -> {
                    accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
                            "accountNumber", reader)
                }
                // Unlike in the messaging info adapter, analytic is required here, so a JSON null
                // throws unexpectedNull at this key.
                2 -> {
                    analytic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytic",
                            "analytic", reader)
                }
                3 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }
                4 -> {
                    authenticated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authenticated",
                            "authenticated", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so if both url and authenticated are absent
        // the exception names url. Example:
        // {"type":"t","accountNumber":"1","analytic":"a","url":"u","authenticated":false} builds a
        // link with authenticated false.
        return AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountWebLink(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber",
                        reader),
                analytic = analytic ?: throw Util.missingProperty("analytic", "analytic", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                authenticated = authenticated ?: throw Util.missingProperty("authenticated",
                        "authenticated", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.AccountItemWrapper.AccountItem.AccountWebLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key order is fixed whatever order fromJson read them in, so a read-then-write round
        // trip can reorder keys and loses any unknown keys that were skipped.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("accountNumber")
        stringAdapter.toJson(writer, value_.accountNumber)
        writer.name("analytic")
        stringAdapter.toJson(writer, value_.analytic)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("authenticated")
        booleanAdapter.toJson(writer, value_.authenticated)
        writer.endObject()
    }
}
