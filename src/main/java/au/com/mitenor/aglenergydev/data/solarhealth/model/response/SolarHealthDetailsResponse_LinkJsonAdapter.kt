/*
 * Converts SolarHealthDetailsResponse.Link, a boolean authenticated flag plus a url string, to and
 * from JSON with Moshi. Both fields are required. fromJson rejects either one when it is missing
 * or null and skips unknown names, and toJson always writes both.
 */
package au.com.mitenor.aglenergydev.data.solarhealth.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class SolarHealthDetailsResponse_LinkJsonAdapter(moshi: Moshi) :
    JsonAdapter<SolarHealthDetailsResponse.Link>() {
  /**
   * fromJson's branches rely on this order: 0 is authenticated and 1 is url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("authenticated", "url")

  /**
   * The adapter is requested for the primitive boolean type.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "authenticated")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "url")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SolarHealthDetailsResponse.Link").append(')')
      }

  /**
   * For example, {"authenticated":true,"url":"u","extra":1} yields Link(true, "u"), while
   * {"url":"u"} throws missingProperty for authenticated after the object closes.
   */
  public override fun fromJson(reader: JsonReader): SolarHealthDetailsResponse.Link {
    var authenticated: Boolean? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> authenticated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authenticated", "authenticated", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Each unknown name and its whole value are consumed, so the loop stays aligned on the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SolarHealthDetailsResponse.Link(
        authenticated = authenticated ?: throw Util.missingProperty("authenticated", "authenticated", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  /**
   * A null Link throws instead of writing JSON null, and authenticated is always written before
   * url.
   */
  public override fun toJson(writer: JsonWriter, value_: SolarHealthDetailsResponse.Link?): Unit {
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
