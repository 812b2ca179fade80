/*
 * Converts JSON objects to and from AccountResponse.Section.Item.Accounts through Moshi. fromJson
 * reads the keys in any order into nullable locals, matching each name to an index in the options
 * table. It builds the object only after the closing brace, so a missing key is reported only
 * after the whole object has been read. toJson writes the same five keys in a fixed order. Both
 * directions share one String adapter and one adapter for the items list, both obtained from the
 * Moshi instance passed to the constructor.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AccountResponse_Section_Item_AccountsJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse.Section.Item.Accounts>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * this list means reordering the when branches too; for example, "icon" maps to 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon",
      "analytic", "items")

  /**
   * One adapter serves all four string fields for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Elements of the items list are read and written by whatever adapter Moshi resolves for
   * AccountItem, so their rules come from that adapter.
   */
  private val listOfAccountItemAdapter:
      JsonAdapter<List<AccountResponse.Section.Item.AccountItemWrapper.AccountItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AccountResponse.Section.Item.AccountItemWrapper.AccountItem::class.java), emptySet(),
      "items")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AccountResponse.Section.Item.Accounts").append(')') }

  public override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.Accounts {
    // Each local stays null until its key is seen, so null after the loop means the key was
    // absent; a JSON null value has already thrown inside the loop.
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    var analytic: String? = null
    var items: List<AccountResponse.Section.Item.AccountItemWrapper.AccountItem>? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws unexpectedNull at once instead of
        // being treated as absent.
        0 -> type = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "type", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
            reader)
        3 -> analytic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytic",
            "analytic", reader)
        4 -> items = listOfAccountItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested arrays or objects, so unknown
          // keys do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so {"type":"a","title":"b"} fails with missingProperty on
    // icon first.
    return AccountResponse.Section.Item.Accounts(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon	?: throw Util.missingProperty("icon", "icon", reader),
        analytic = analytic ?: throw Util.missingProperty("analytic", "analytic", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccountResponse.Section.Item.Accounts?) {
    // A null value is rejected here; callers that need nulls must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this order, whatever order they had when read.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("analytic")
    stringAdapter.toJson(writer, value_.analytic)
    writer.name("items")
    listOfAccountItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
