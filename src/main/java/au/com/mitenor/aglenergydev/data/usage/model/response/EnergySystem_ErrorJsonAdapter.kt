/*
 * Maps EnergySystem.Error to and from a JSON object holding one optional key, type. Because type
 * is nullable and no key is required, fromJson never throws for a missing or null type: both {}
 * and {"type":null} produce Error(type = null), and other keys are skipped.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EnergySystem_ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<EnergySystem.Error>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun toString(): String = "GeneratedJsonAdapter(EnergySystem.Error)"

  override fun fromJson(reader: JsonReader): EnergySystem.Error {
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EnergySystem.Error(
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: EnergySystem.Error?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    // A null type is passed to the writer as a JSON null, and whether the key then appears depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
