/*
 * Reads and writes the telecommunications part of the billing list, an object holding an optional
 * accounts list and an optional error message. Both fields are nullable, so fromJson never fails
 * for an absent or null field, and names it does not know are skipped. Each account element is
 * decoded by whatever Account adapter the Moshi instance supplies. toJson writes both names.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.common.ErrorMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class BillingListResponse_TelecommunicationsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponse.Telecommunications>() {
  /**
   * Index 0 is accounts and index 1 is error, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accounts", "error")

  /**
   * Each list element goes through the Account adapter that Moshi resolves for that class.
   */
  private val nullableListOfAccountAdapter:
      JsonAdapter<List<BillingListResponse.Telecommunications.Account>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java,
      BillingListResponse.Telecommunications.Account::class.java), emptySet(), "accounts")

  private val nullableErrorMessageAdapter: JsonAdapter<ErrorMessage?> =
      moshi.adapter(ErrorMessage::class.java, emptySet(), "error")

  override fun fromJson(reader: JsonReader): BillingListResponse.Telecommunications {
    var accounts: List<BillingListResponse.Telecommunications.Account>? = null
    var error: ErrorMessage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accounts = nullableListOfAccountAdapter.fromJson(reader)
        // Nothing stops accounts and error from both being set, so a caller may receive both.
        1 -> error = nullableErrorMessageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BillingListResponse.Telecommunications(
        accounts = accounts,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: BillingListResponse.Telecommunications?) {
    // A null object throws; wrap with nullSafe() to allow null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accounts")
    nullableListOfAccountAdapter.toJson(writer, value_.accounts)
    writer.name("error")
    nullableErrorMessageAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponse.Telecommunications)"
}
