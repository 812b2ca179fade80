/*
 * Converts WebTokenResponse to and from a JSON object keyed bearer and fragment, sending both
 * values through one nullable String adapter from Moshi. fromJson fills fields by key, and toJson
 * always writes both names.
 */
package au.com.mitenor.aglenergydev.data.token.webtoken.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WebTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebTokenResponse>() {
  /**
   * The order of these names sets the indexes that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bearer", "fragment")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "bearer")

  override fun toString(): String = "GeneratedJsonAdapter(WebTokenResponse)"

  override fun fromJson(reader: JsonReader): WebTokenResponse {
    var bearer: String? = null
    var fragment: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is bearer, 1 is fragment and -1 is any other name, so {"bearer":"x","extra":1}
      // gives bearer "x" and fragment null.
      when (reader.selectName(options)) {
        0 -> bearer = nullableStringAdapter.fromJson(reader)
        1 -> fragment = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields that are absent or duplicated end as null or as their last value read.
    return WebTokenResponse(bearer, fragment)
  }

  override fun toJson(writer: JsonWriter, value_: WebTokenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bearer")
    nullableStringAdapter.toJson(writer, value_.bearer)
    writer.name("fragment")
    nullableStringAdapter.toJson(writer, value_.fragment)
    writer.endObject()
  }
}
