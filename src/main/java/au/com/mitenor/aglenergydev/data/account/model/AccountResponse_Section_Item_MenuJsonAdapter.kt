/*
 * Converts JSON objects to and from AccountResponse.Section.Item.Menu through Moshi, following the
 * same read-then-validate pattern as the other item adapters. fromJson collects type, title, icon,
 * sections and analytic into nullable locals in any order and skips unknown keys. It then
 * constructs the Menu, failing on the first missing key. toJson writes the five keys back in a
 * fixed order. Strings go through one shared adapter, and the nested sections go through a
 * List<AccountResponse.Section> adapter obtained from the same Moshi instance.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AccountResponse_Section_Item_MenuJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse.Section.Item.Menu>() {
  /**
   * Here "sections" is index 3 and "analytic" is index 4, which differs from the Accounts adapter,
   * so the when branches below must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon",
      "sections", "analytic")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Each element of the list is converted by the adapter Moshi supplies for
   * AccountResponse.Section, so any nested sections are parsed through that adapter.
   */
  private val listOfSectionAdapter: JsonAdapter<List<AccountResponse.Section>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AccountResponse.Section::class.java),
      emptySet(), "sections")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AccountResponse.Section.Item.Menu").append(')') }

  public override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.Menu {
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    // Null after the loop means the key never appeared, because a present JSON null throws inside
    // the loop.
    var sections: List<AccountResponse.Section>? = null
    var analytic: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
            reader)
        // An explicit null for sections throws here, so an empty list must be sent as [] rather
        // than null.
        3 -> sections = listOfSectionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sections", "sections", reader)
        4 -> analytic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytic",
            "analytic", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown value is skipped in full, including any nested structure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are checked in argument order, so the first missing one named in this list is
    // reported.
    return AccountResponse.Section.Item.Menu(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon	?: throw Util.missingProperty("icon", "icon", reader),
        sections = sections ?: throw Util.missingProperty("sections", "sections", reader),
        analytic = analytic ?: throw Util.missingProperty("analytic", "analytic", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.Menu?) {
    // Null values are rejected; a nullSafe wrapper is needed to write them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    // Sections are written before analytic, which matches the order of the options table.
    writer.name("sections")
    listOfSectionAdapter.toJson(writer, value_.sections)
    writer.name("analytic")
    stringAdapter.toJson(writer, value_.analytic)
    writer.endObject()
  }
}
