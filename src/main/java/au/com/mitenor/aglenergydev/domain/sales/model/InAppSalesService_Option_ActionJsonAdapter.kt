/*
 * Converts an Action to and from a JSON object with label and link fields, passing each value to
 * an adapter taken from the given Moshi. Reading matches names against a prebuilt options table,
 * skips unknown names, and throws when either field is null or absent. Writing always emits both
 * fields, label first and then link.
 */
package au.com.mitenor.aglenergydev.domain.sales.model

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InAppSalesService_Option_ActionJsonAdapter(moshi: Moshi) :
    JsonAdapter<InAppSalesService.Option.Action>() {
  /**
   * The index of each name here is the selectName result handled in fromJson: 0 is label and 1 is
   * link.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "label")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("InAppSalesService.Option.Action").append(")")
  }

  override fun fromJson(reader: JsonReader): InAppSalesService.Option.Action {
    var label: String? = null
    var link: Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked only after endObject, so the whole object is consumed before the
    // error is thrown.
    return InAppSalesService.Option.Action(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: InAppSalesService.Option.Action?) {
    // A null value is rejected rather than written as JSON null. Wrapping this adapter with
    // nullSafe() allows null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
