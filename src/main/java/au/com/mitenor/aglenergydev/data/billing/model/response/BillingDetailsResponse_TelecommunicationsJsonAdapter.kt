/*
 * Converts a telecommunications billing-details object to and from a JSON object with two optional
 * members, "account" and "error". fromJson reads the object once, hands each known key to the
 * Account or ErrorResponse adapter and skips any other key. toJson writes both keys in a fixed
 * order. Since neither member is required, an empty object {} reads as account = null and error =
 * null.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BillingDetailsResponse_TelecommunicationsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingDetailsResponse.Telecommunications>() {
  /**
   * The order of these names must match the when branches in fromJson: selectName returns 0 for
   * "account", 1 for "error" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("account", "error")

  private val nullableAccountAdapter:
      JsonAdapter<BillingDetailsResponse.Telecommunications.Account?> =
      moshi.adapter(BillingDetailsResponse.Telecommunications.Account::class.java, emptySet(),
      "account")

  private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

  override fun toString(): String = "GeneratedJsonAdapter(BillingDetailsResponse.Telecommunications)"

  override
      fun fromJson(reader: JsonReader): BillingDetailsResponse.Telecommunications {
    var account: BillingDetailsResponse.Telecommunications.Account? = null
    var error: ErrorResponse? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that appears twice is read both times and the last value wins; an explicit JSON
        // null leaves the field null.
        0 -> account = nullableAccountAdapter.fromJson(reader)
        1 -> error = nullableErrorResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume a name it fails to match, so skipName must run before
          // skipValue can drop the value, nested structure included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BillingDetailsResponse.Telecommunications(
        account = account,
        error = error
    )
  }

  override
      fun toJson(writer: JsonWriter, `value`: BillingDetailsResponse.Telecommunications?) {
    // Writing a null object directly is refused; callers wanting null output must use the
    // nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account")
    nullableAccountAdapter.toJson(writer, value.account)
    writer.name("error")
    nullableErrorResponseAdapter.toJson(writer, value.error)
    writer.endObject()
  }
}
