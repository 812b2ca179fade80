/*
 * Converts a FailedTelcoAccount to and from a JSON object that carries only type and
 * accountNumber, both handled by one String adapter resolved at construction. fromJson fills
 * nullable locals as keys arrive in any order, skips unknown keys, and builds the model once the
 * object is closed. toJson writes the two keys back in fixed order.
 */
package au.com.mitenor.aglenergydev.data.account.model

import adapters.MoshiAdapterLookup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountResponse_AccountWrapper_Account_FailedTelcoAccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountResponse.AccountWrapper.Account.FailedTelcoAccount>() {
  /**
   * Index 0 is type and 1 is accountNumber; any other key comes back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "accountNumber")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi, String::class.java, "type",
      "moshi.adapter(String::cl\u2026emptySet(),\n      \"type\")")

  override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.FailedTelcoAccount)"

  override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.FailedTelcoAccount {
    reader.beginObject()
    var type: String? = null
    var accountNumber: String? = null
    // Extra keys such as services are skipped, so a payload that also carries services still
    // decodes here to just type and accountNumber.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
              "accountNumber", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required. An object missing either throws missingProperty, and a null value
    // has already thrown unexpectedNull in the loop.
    return AccountResponse.AccountWrapper.Account.FailedTelcoAccount(
      type = type ?: throw Util.missingProperty("type", "type", reader),
      accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber",
          reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse.AccountWrapper.Account.FailedTelcoAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.endObject()
  }
}
