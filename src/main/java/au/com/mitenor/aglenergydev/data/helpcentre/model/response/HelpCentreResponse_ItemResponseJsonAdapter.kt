/*
 * Converts one help-centre item between JSON and ItemResponse with Moshi. fromJson walks the
 * object's keys, hands the id value to a String adapter and the link value to a LinkResponse
 * adapter, and builds the item only once the object is closed. toJson writes both fields back in a
 * fixed order. Both fields are required, so a null or absent value stops parsing with an
 * exception.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model.response

import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse.ItemResponse
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse.LinkResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HelpCentreResponse_ItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ItemResponse>() {
  /**
   * Indexes match the when branches in fromJson: 0 is id, 1 is link.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val linkResponseAdapter: JsonAdapter<LinkResponse> =
      moshi.adapter(LinkResponse::class.java, emptySet(), "link")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("HelpCentreResponse.ItemResponse").append(')') }

  override fun fromJson(reader: JsonReader): ItemResponse {
    var id: String? = null
    var link: LinkResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for id fails at once, and a repeated key overwrites the earlier value.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          link = linkResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only here, after endObject, so an object like {"id":"a"} throws a
    // missing-property error for link.
    return ItemResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ItemResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("link")
    linkResponseAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
