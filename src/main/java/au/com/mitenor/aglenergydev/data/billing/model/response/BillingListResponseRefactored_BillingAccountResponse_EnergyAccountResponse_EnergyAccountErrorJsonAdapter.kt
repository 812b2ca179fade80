/*
 * Converts between JSON objects and EnergyAccountError values using Moshi. fromJson matches each
 * key against the options table, stores the value in a local nullable variable, and builds the
 * result only after the object closes, so keys may arrive in any order. toJson writes the same
 * four keys in a fixed order through the same adapters. The adapters are obtained from the Moshi
 * instance once, at construction, and reused on every call.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccountError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillingListResponseRefactored_BillingAccountResponse_EnergyAccountResponse_EnergyAccountErrorJsonAdapter(moshi: Moshi) : JsonAdapter<EnergyAccountError>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * this list without renumbering the when branches would send values into the wrong variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "accountNumber",
      "address",
      "messagingEntryPoint")

  /**
   * Shared by the three required string fields: type, accountNumber and messagingEntryPoint.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * address is the only field that may be null, so its result is stored without a null check and
   * stays null when the key is absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  override fun toString(): String =
      "GeneratedJsonAdapter(BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccountError)"

  override fun fromJson(reader: JsonReader): EnergyAccountError {
    reader.beginObject()
    var type: String? = null
    var accountNumber: String? = null
    var address: String? = null
    var messagingEntryPoint: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a null value fails here through unexpectedNull, while a key
        // that is absent fails later through missingProperty; for example, {"type":null} stops at
        // this branch, and {} stops after endObject.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> accountNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("accountNumber", "accountNumber", reader)
        2 -> address = nullableStringAdapter.fromJson(reader)
        3 -> messagingEntryPoint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked in argument order, so when several are missing, the error names
    // the first of type, accountNumber and messagingEntryPoint.
    return EnergyAccountError(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber",
            "accountNumber", reader),
        address = address,
        messagingEntryPoint = messagingEntryPoint ?: throw
            Util.missingProperty("messagingEntryPoint", "messagingEntryPoint", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EnergyAccountError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as the options table, so a value written here and read
    // back follows the same branches.
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("messagingEntryPoint")
    stringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.endObject()
  }
}
