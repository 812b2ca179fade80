/*
 * Converts MintedTokenResponse to and from a JSON object with one mintedToken key, and passes the
 * string value to Moshi's String adapter.
 */
package au.com.mitenor.aglenergydev.data.messaging.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MintedTokenResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MintedTokenResponse>() {
  /**
   * Pre-encoded name table: selectName returns 0 for mintedToken and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mintedToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mintedToken")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MintedTokenResponse").append(')') }

  override fun fromJson(reader: JsonReader): MintedTokenResponse {
    var mintedToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for mintedToken fails here at once. A missing key is only caught
      // after the object ends.
      when (reader.selectName(options)) {
        0 -> mintedToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mintedToken",
            "mintedToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Duplicate keys keep the last value, so {"mintedToken":"a","mintedToken":"b"} yields token b.
    return MintedTokenResponse(
        mintedToken = mintedToken ?: throw Util.missingProperty("mintedToken", "mintedToken", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MintedTokenResponse?) {
    // Null is rejected instead of being written, so this adapter alone never emits JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mintedToken")
    stringAdapter.toJson(writer, value_.mintedToken)
    writer.endObject()
  }
}
