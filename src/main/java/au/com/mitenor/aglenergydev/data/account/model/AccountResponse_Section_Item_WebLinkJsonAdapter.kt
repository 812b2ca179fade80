/*
 * Converts a web-link account item between a JSON object and AccountResponse.Section.Item.WebLink
 * using Moshi. fromJson matches each key against a fixed options table. It reads each matched
 * value through a shared String adapter or a Link adapter and skips unknown keys. It builds the
 * item only after all four properties have arrived non-null. toJson writes the same four keys in a
 * fixed order and refuses a null value.
 */
package au.com.mitenor.aglenergydev.data.account.model

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AccountResponse_Section_Item_WebLinkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountResponse.Section.Item.WebLink>() {
  /**
   * The order of these names matters: selectName returns the index into this list, so 0 is type
   * and 3 is link, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "type",
      "title",
      "icon",
      "link")

  /**
   * This one String adapter is reused for type, title and icon.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.WebLink)"

  public override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.WebLink {
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    var link: Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so a key such as "subtitle" is skipped
      // along with its value.
      when (reader.selectName(options)) {
        // An explicit JSON null for a present key throws unexpectedNull here at once, which
        // differs from the missingProperty error raised later for an absent key.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
            reader)
        3 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so construction throws missingProperty
    // naming that field; a repeated key keeps its last value.
    return AccountResponse.Section.Item.WebLink(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.WebLink?):
      Unit {
    // Null is refused rather than written as JSON null.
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
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
