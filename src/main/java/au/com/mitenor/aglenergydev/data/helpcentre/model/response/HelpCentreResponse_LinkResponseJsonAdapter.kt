/*
 * Converts a help-centre link between JSON and LinkResponse with Moshi. fromJson reads keys in any
 * order into local variables and requires type, while url and authenticated stay null when they
 * are absent or JSON null. toJson always names all three fields in the order type, url,
 * authenticated. Keys outside the options list are skipped along with their values.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model.response

import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse.LinkResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HelpCentreResponse_LinkResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LinkResponse>() {
  /**
   * Positions 0, 1 and 2 select the type, url and authenticated branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "authenticated")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * The boxed Boolean class lets a JSON null come back as null rather than a primitive value.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "authenticated")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("HelpCentreResponse.LinkResponse").append(')') }

  override fun fromJson(reader: JsonReader): LinkResponse {
    var type: String? = null
    var url: String? = null
    var authenticated: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          // There is no null check here, so {"type":"x","url":null} yields a LinkResponse whose
          // url is null.
          url = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          authenticated = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only type is enforced; if it never appeared, a missing-property error is thrown after the
    // whole object has been consumed.
    return LinkResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url,
        authenticated = authenticated
    )
  }

  override fun toJson(writer: JsonWriter, value_: LinkResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("authenticated")
    nullableBooleanAdapter.toJson(writer, value_.authenticated)
    writer.endObject()
  }
}
