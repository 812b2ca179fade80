/*
 * Converts Link objects to and from JSON objects with the keys authenticated, url, templated and
 * analytic. fromJson matches each key through the options table and reads the value with either
 * the Boolean adapter or the shared nullable String adapter. It clears one mask bit for each
 * string key it sees. If all three string keys appeared it calls the Link constructor directly.
 * Otherwise it builds Link through a constructor that takes the mask, found by reflection and
 * cached in constructorRef. toJson always writes all four keys in the same order.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** GENERATED - DO NOT MODIFY BY HAND */
internal class LinkJsonAdapter(moshi: Moshi) : JsonAdapter<Link>() {

  /**
   * The order here sets the indexes 0 to 3 that selectName returns and that the when branches in
   * fromJson depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("authenticated", "url",
      "templated", "analytic")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "authenticated")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * Volatile, so a constructor cached by one thread is seen by others; two threads may both look
   * it up on first use.
   */
  @Volatile
  private var constructorRef: Constructor<Link>? = null

  override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(Link)") }

  override fun fromJson(reader: JsonReader): Link {
    reader.beginObject()
    // Each cleared bit marks an optional property that was present in the JSON.
    var mask0 = -1
    var authenticated: Boolean? = null
    var url: String? = null
    var templated: String? = null
    var analytic: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here; an absent key is caught later by
        // missingProperty.
        0 ->
          authenticated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authenticated",
              "authenticated", reader)
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          // Bit 0 is never cleared because authenticated is required, so only bits 1 to 3 track
          // presence.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          templated = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          analytic = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked number: -1 with bits 1, 2 and 3 cleared is -1 - 2 - 4 - 8 = -15, so all three string
    // keys were present.
    if (mask0 == -15) {
      return Link(
          authenticated = authenticated ?: throw Util.missingProperty("authenticated", "authenticated", reader),
          url = url,
          templated = templated,
          analytic = analytic
      )
    }
    // Some optional properties were absent: use the synthetic constructor so their defaults apply.
    val localConstructor: Constructor<Link> = this.constructorRef
        ?: Link::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Bits still set in mask0 mark which of url, templated or analytic were absent; the trailing
    // null fills the marker parameter.
    return localConstructor.newInstance(
        authenticated ?: throw Util.missingProperty("authenticated", "authenticated", reader),
        url,
        templated,
        analytic,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Link?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authenticated")
    booleanAdapter.toJson(writer, value_.authenticated)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("templated")
    nullableStringAdapter.toJson(writer, value_.templated)
    writer.name("analytic")
    nullableStringAdapter.toJson(writer, value_.analytic)
    writer.endObject()
  }
}
