/*
 * Converts the registration reply between JSON and its Kotlin object with Moshi, reading only
 * installationId. fromJson skips every other name, throws on a JSON null and throws if
 * installationId never appears, so a result always carries a non-null id. toJson writes that
 * single field and rejects a null value.
 */
package au.com.mitenor.aglenergydev.data.token.devicetoken

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated Moshi adapter for [DeviceTokenRepository.Api.RegistrationResult].
 * @see DeviceTokenRepository.Api.RegistrationResult
 */
class DeviceTokenRepository_Api_RegistrationResultJsonAdapter(moshi: Moshi) : JsonAdapter<
    DeviceTokenRepository.Api.RegistrationResult>() {
  /**
   * selectName returns 0 for installationId and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("installationId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "installationId")

  override fun toString(): String = "GeneratedJsonAdapter(DeviceTokenRepository.Api.RegistrationResult)"

  override fun fromJson(reader: JsonReader): DeviceTokenRepository.Api.RegistrationResult {
    var installationId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          installationId = stringAdapter.fromJson(reader)
          if (installationId == null) {
            throw Util.unexpectedNull("installationId", "installationId", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes nested objects or arrays, so unknown fields of any shape are
          // passed over.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object such as {"installationId":"x","extra":1} yields an id of x, while {} reaches the
    // missingProperty throw.
    return DeviceTokenRepository.Api.RegistrationResult(
        installationId = installationId ?: throw Util.missingProperty("installationId",
            "installationId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceTokenRepository.Api.RegistrationResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("installationId")
    stringAdapter.toJson(writer, value_.installationId)
    writer.endObject()
  }
}
