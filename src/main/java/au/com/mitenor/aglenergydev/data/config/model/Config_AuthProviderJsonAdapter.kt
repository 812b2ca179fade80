/*
 * Reads and writes Config.AuthProvider as a JSON object with string fields issuer and clientId,
 * using one String adapter taken from the supplied Moshi instance. fromJson skips unknown keys and
 * rejects explicit nulls and missing keys with Moshi errors. toJson refuses a null value.
 */
package au.com.mitenor.aglenergydev.data.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Config_AuthProviderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Config.AuthProvider>() {
  /**
   * The index order must match the when branches in fromJson: 0 is issuer and 1 is clientId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("issuer", "clientId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "issuer")

  override fun toString(): String = "GeneratedJsonAdapter(Config.AuthProvider)"

  override fun fromJson(reader: JsonReader): Config.AuthProvider {
    var issuer: String? = null
    var clientId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> issuer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("issuer", "issuer",
            reader)
        1 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
            "clientId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are detected only after the whole object has been consumed, so an absent
    // clientId fails after endObject rather than during reading.
    return Config.AuthProvider(
        issuer = issuer ?: throw Util.missingProperty("issuer", "issuer", reader),
        clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Config.AuthProvider?) {
    if (value_ == null) {
      // To write null, callers must wrap the adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("issuer")
    stringAdapter.toJson(writer, value_.issuer)
    writer.name("clientId")
    stringAdapter.toJson(writer, value_.clientId)
    writer.endObject()
  }
}
