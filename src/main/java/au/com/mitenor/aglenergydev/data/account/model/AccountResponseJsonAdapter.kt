/*
 * Converts AccountResponse to and from JSON with Moshi, one field at a time. The constructor asks
 * the supplied Moshi for a delegate adapter per field, so any factories registered there decide
 * how accounts and sections are parsed. fromJson gathers the four known keys into locals, skips
 * any other key, and builds the response only after the object closes. toJson writes all four keys
 * in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.account.model

import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.AccountWrapper.Account
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.Section
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse.Telco
import au.com.mitenor.aglenergydev.data.common.Property

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AccountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse>() {
  /**
   * selectName returns the index of these keys, 0 to 3 in this order, or -1 for any other key, and
   * the when below depends on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("properties", "sections", "accounts", "telco")

  private val listOfPropertyAdapter: JsonAdapter<List<Property>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Property::class.java), emptySet(),
      "properties")

  private val listOfSectionAdapter: JsonAdapter<List<Section>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Section::class.java), emptySet(),
      "sections")

  private val nullableListOfAccountAdapter: JsonAdapter<List<Account>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Account::class.java), emptySet(),
      "accounts")

  private val nullableTelcoAdapter: JsonAdapter<Telco?> = moshi.adapter(Telco::class.java,
      emptySet(), "telco")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AccountResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): AccountResponse {
    var properties: List<Property>? = null
    var sections: List<Section>? = null
    var accounts: List<Account>? = null
    var telco: Telco? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // properties and sections reject an explicit JSON null at once, while accounts and telco
        // accept it.
        0 -> properties = listOfPropertyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
            "properties", reader)
        1 -> sections = listOfSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sections",
            "sections", reader)
        // A null or absent accounts or telco simply stays null in the result.
        2 -> accounts = nullableListOfAccountAdapter.fromJson(reader)
        3 -> telco = nullableTelcoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent properties or sections key throws here. For example, {"sections":[]} fails on
    // properties, while {"properties":[],"sections":[]} yields null accounts and telco.
    return AccountResponse(
        properties = properties ?: throw Util.missingProperty("properties", "properties", reader),
        sections = sections ?: throw Util.missingProperty("sections", "sections", reader),
        accounts = accounts,
        telco = telco
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("properties")
    listOfPropertyAdapter.toJson(writer, value_.properties)
    writer.name("sections")
    listOfSectionAdapter.toJson(writer, value_.sections)
    writer.name("accounts")
    // With serializeNulls off, JsonWriter drops a name whose value is written as null, so a null
    // accounts or telco may not appear in the output.
    nullableListOfAccountAdapter.toJson(writer, value_.accounts)
    writer.name("telco")
    nullableTelcoAdapter.toJson(writer, value_.telco)
    writer.endObject()
  }
}
