/*
 * Reads and writes AccountWrapper, an object whose only field is a required accounts list. The
 * list's elements are handled by whatever Account adapter the supplied Moshi provides.
 */
package au.com.mitenor.aglenergydev.data.account.model

import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.AccountWrapper.Account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AccountResponse_AccountWrapperJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountResponse.AccountWrapper>() {
  /**
   * Only "accounts" maps to index 0, and every other key gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accounts")

  private val listOfAccountAdapter: JsonAdapter<List<Account>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Account::class.java), emptySet(),
      "accounts")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AccountResponse.AccountWrapper").append(')')
    }

  override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper {
    var accounts: List<Account>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for accounts throws right away, and a later duplicate key overwrites an
        // earlier one.
        0 -> accounts = listOfAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accounts",
            "accounts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, missingProperty throws, so {} fails while {"accounts":[]} gives
    // an empty list.
    return AccountResponse.AccountWrapper(
        accounts = accounts ?: throw Util.missingProperty("accounts", "accounts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse.AccountWrapper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accounts")
    // Writing uses the same list adapter as reading, so each Account goes through whatever
    // polymorphic factory the Moshi instance holds.
    listOfAccountAdapter.toJson(writer, value_.accounts)
    writer.endObject()
  }
}
