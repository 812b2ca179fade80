/*
 * Converts NotificationPreferenceRepository.Api.UpdatePreferenceRequest to and from a JSON object
 * with the keys type and enabled. Reading walks the object key by key and uses the options table
 * to pick the field for each one. The request is built only after endObject, so both keys must
 * appear and neither may be null. Writing emits type and then enabled, and refuses a null request.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationPreferenceRepository_Api_UpdatePreferenceRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationPreferenceRepository.Api.UpdatePreferenceRequest>() {
  /**
   * Index 0 maps to type and index 1 to enabled in fromJson's when, so the order here must match
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "enabled")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  override fun toString(): String =
      "GeneratedJsonAdapter(NotificationPreferenceRepository.Api.UpdatePreferenceRequest)"

  override fun fromJson(reader: JsonReader):
      NotificationPreferenceRepository.Api.UpdatePreferenceRequest {
    var type: String? = null
    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key outside options yields -1, and both its name and its value are skipped, so extra
      // keys are ignored. An explicit null for type or enabled throws unexpectedNull immediately.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"type":"x"} without enabled reaches this point with enabled still null and
    // throws missingProperty for enabled.
    return NotificationPreferenceRepository.Api.UpdatePreferenceRequest(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: NotificationPreferenceRepository.Api.UpdatePreferenceRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }
}
