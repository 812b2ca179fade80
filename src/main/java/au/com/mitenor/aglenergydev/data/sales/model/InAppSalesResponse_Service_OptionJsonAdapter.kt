/*
 * Converts JSON objects to and from InAppSalesResponse.Service.Option using child adapters taken
 * from the given Moshi instance at construction. fromJson walks the object once, matches each key
 * by its index in the options table, and holds values in local nullable variables. Unknown keys
 * are skipped. After the object closes, it builds the Option, and any required field still unset
 * causes a throw. toJson writes all five keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.sales.model

import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InAppSalesResponse_Service_OptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InAppSalesResponse.Service.Option>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the when
   * branches in fromJson: 0 is type and 4 is action.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "resourceType", "title",
      "body", "action")

  private val typeAdapter: JsonAdapter<InAppSalesService.Option.Type> =
      moshi.adapter(InAppSalesService.Option.Type::class.java, emptySet(), "type")

  /**
   * resourceType is the only field that may be absent or explicitly null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "resourceType")

  /**
   * One adapter is shared by title and body, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val actionAdapter: JsonAdapter<InAppSalesService.Option.Action> =
      moshi.adapter(InAppSalesService.Option.Action::class.java, emptySet(), "action")

  override fun toString(): String = "GeneratedJsonAdapter(InAppSalesResponse.Service.Option)"

  override fun fromJson(reader: JsonReader): InAppSalesResponse.Service.Option {
    var type: InAppSalesService.Option.Type? = null
    var resourceType: String? = null
    var title: String? = null
    var body: String? = null
    var action: InAppSalesService.Option.Action? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws at once, while the key is being read,
        // rather than at the end of the object.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> resourceType = nullableStringAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        3 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
        4 -> action = actionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("action", "action", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are detected only here, after the whole object is read. The checks run in
    // argument order, so an object lacking both body and action reports body.
    return InAppSalesResponse.Service.Option(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        resourceType = resourceType,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader)
    )
  }

  /**
   * A null Option is rejected outright instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: InAppSalesResponse.Service.Option?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("resourceType")
    // There is no null check here, because the nullable adapter receives resourceType as it is.
    nullableStringAdapter.toJson(writer, value.resourceType)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("body")
    stringAdapter.toJson(writer, value.body)
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.endObject()
  }
}
