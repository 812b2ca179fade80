/*
 * Converts JSON objects to and from AccountResponse.Section.Item.MessagingInfo, whose five fields
 * are all required strings. fromJson reads the keys in any order, matching them against the
 * options table and skipping unknown ones. It throws if a value is JSON null or if a key is absent
 * once the object is closed. toJson writes the same keys in a fixed order. A single String adapter
 * obtained from Moshi handles every field in both directions.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AccountResponse_Section_Item_MessagingInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountResponse.Section.Item.MessagingInfo>() {
  /**
   * selectName returns the position of a name in this list, or -1 if it is not listed; the when
   * branches below depend on this order, so "entryPoint" maps to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon",
      "analytic", "entryPoint")

  /**
   * This is the only delegate adapter in the class, because every field is a String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("AccountResponse.Section.Item.MessagingInfo")
      append(')') }

  public override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.MessagingInfo {
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    var analytic: String? = null
    // Each local stays null until its key is read; a JSON null value throws immediately, so null
    // here only ever means absent.
    var entryPoint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
            reader)
        3 -> analytic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytic",
            "analytic", reader)
        // As a required field, entryPoint cannot be omitted or null; either case ends parsing with
        // an exception.
        4 -> entryPoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entryPoint",
            "entryPoint", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the whole value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in argument order, so input containing only type and title fails on icon.
    return AccountResponse.Section.Item.MessagingInfo(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon	?: throw Util.missingProperty("icon", "icon", reader),
        analytic = analytic ?: throw Util.missingProperty("analytic", "analytic", reader),
        entryPoint = entryPoint ?: throw Util.missingProperty("entryPoint", "entryPoint", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: AccountResponse.Section.Item.MessagingInfo?) {
    // Writing null throws; wrap the adapter with nullSafe to allow nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output key order is fixed and independent of the order in the input JSON.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("analytic")
    stringAdapter.toJson(writer, value_.analytic)
    writer.name("entryPoint")
    stringAdapter.toJson(writer, value_.entryPoint)
    writer.endObject()
  }
}
