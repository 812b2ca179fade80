/*
 * Converts between a JSON object and AccountItemWrapper, whose only property is the list stored
 * under the key accountItems. fromJson walks the object's keys and matches each against options.
 * It passes a matched value to listOfAccountItemAdapter and skips everything else. toJson writes
 * the list back under the same key through that same list adapter, so reading and writing share
 * one element adapter.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import adapters.MoshiTypeAdapters

class AccountResponse_Section_Item_AccountItemWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse.Section.Item.AccountItemWrapper>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accountItems")

    /**
     * Built once per adapter instance for List<AccountItem>; reading and writing each list element
     * is left to whatever adapter this lookup returns.
     */
    private val listOfAccountItemAdapter: JsonAdapter<List<AccountResponse.Section.Item.AccountItemWrapper.AccountItem>> = MoshiTypeAdapters.adapter(moshi, Types.newParameterizedType(List::class.java, AccountResponse.Section.Item.AccountItemWrapper.AccountItem::class.java), "accountItems", "moshi.adapter(Types.newP\u2026(),\n      \"accountItems\")")

    override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.AccountItemWrapper)"

    override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.AccountItemWrapper {
        var accountItems: List<AccountResponse.Section.Item.AccountItemWrapper.AccountItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for accountItems and -1 for any other key. For -1 the name is
            // still unread, so skipName must run before skipValue. A repeated accountItems key
            // overwrites the earlier list.
            when (reader.selectName(options)) {
                0 -> {
                    accountItems = listOfAccountItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountItems",
                            "accountItems", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null for the list fails at its key through unexpectedNull, while an
        // absent key only fails here with missingProperty, e.g. for {} or {"other":1}. An empty
        // array [] is accepted.
        return AccountResponse.Section.Item.AccountItemWrapper(
                accountItems = accountItems ?: throw Util.missingProperty("accountItems", "accountItems", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.AccountItemWrapper?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountItems")
        listOfAccountItemAdapter.toJson(writer, value_.accountItems)
        writer.endObject()
    }
}
