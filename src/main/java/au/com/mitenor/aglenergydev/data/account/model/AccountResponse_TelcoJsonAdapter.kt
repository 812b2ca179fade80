/*
 * Reads and writes AccountResponse.Telco, whose only property, activeServiceTypes, is a set of
 * strings, through Moshi. fromJson walks the object and hands the array to a Set<String> adapter
 * obtained from Moshi. It skips every other key and fails if the key is absent or null. toJson
 * writes a one-key object.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AccountResponse_TelcoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountResponse.Telco>() {
  private val options: JsonReader.Options = JsonReader.Options.of("activeServiceTypes")

  /**
   * Types.newParameterizedType builds the Set<String> type so Moshi resolves an adapter for a
   * collection of strings rather than a raw Set.
   */
  private val setOfStringAdapter: JsonAdapter<Set<String>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
      "activeServiceTypes")

  override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Telco)"

  public override fun fromJson(reader: JsonReader): AccountResponse.Telco {
    var activeServiceTypes: Set<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // JSON null throws here; an empty array is accepted as an empty set, and duplicate strings
        // collapse into one element.
        0 -> activeServiceTypes = setOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("activeServiceTypes", "activeServiceTypes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, the local stays null and missingProperty is thrown instead of
    // building a Telco.
    return AccountResponse.Telco(
        activeServiceTypes = activeServiceTypes ?: throw
            Util.missingProperty("activeServiceTypes", "activeServiceTypes", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccountResponse.Telco?): Unit {
    // Null is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activeServiceTypes")
    setOfStringAdapter.toJson(writer, value_.activeServiceTypes)
    writer.endObject()
  }
}
