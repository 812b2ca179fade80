/*
 * Converts the FindMore object to and from JSON with Moshi, using adapters taken from the Moshi
 * instance passed in. fromJson reads the keys in any order and builds the object only after the
 * whole JSON object has been read, so both fields must be present; toJson writes the two keys in a
 * fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VirtualPowerPlantResponse_FindMoreJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VirtualPowerPlantResponse.FindMore>() {
  /**
   * The position of each name here is what the when branches in fromJson match on: 0 is
   * authenticated and 1 is url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("authenticated",
      "url")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "authenticated")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  /**
   * The capacity of 56 is the exact length of the result: 21 for the prefix, 34 for the type name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("VirtualPowerPlantResponse.FindMore").append(')') 
  }

  public override fun fromJson(reader: JsonReader): VirtualPowerPlantResponse.FindMore {
    var authenticated: Boolean? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the last value wins. For a key not in options, selectName returns
      // -1 and leaves the name unread, so both the name and its value must be skipped.
      when (reader.selectName(options)) {
        0 -> authenticated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "authenticated", "authenticated", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that never appeared, for example authenticated in {"url":"x"}, causes a failure here
    // rather than inside the loop.
    return VirtualPowerPlantResponse.FindMore(
        authenticated = authenticated ?: throw Util.missingProperty("authenticated", "authenticated", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: VirtualPowerPlantResponse.FindMore?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authenticated")
    booleanAdapter.toJson(writer, value_.authenticated)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
