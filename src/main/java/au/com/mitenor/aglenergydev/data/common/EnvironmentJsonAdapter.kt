/*
 * Reads and writes Environment as a JSON object with the fields name, baseUrl, affiliate and
 * slotName. fromJson collects each field into a local and throws if a required field is null or
 * absent. It then picks a constructor: the ordinary one when slotName was seen, or Kotlin's
 * synthetic default-argument constructor when it was not. That synthetic constructor is found by
 * reflection and cached. toJson writes all four fields in a fixed order and rejects a null
 * Environment.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter for the `Environment` data class.
 *
 * Serializes and deserializes `Environment` objects to and from JSON.
 *
 * @param moshi The Moshi instance used to build the adapter.
 */
class EnvironmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Environment>() {
  /**
   * The position of each name here is the number selectName returns in fromJson, so 0 is name and
   * 3 is slotName; reordering this list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "baseUrl", "affiliate", "slotName")

  /**
   * One adapter serves all three required fields; it yields null for a JSON null, which fromJson
   * turns into an error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(
          String::class.java,
          emptySet(),
          "name"
        )

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(
          String::class.java,
          emptySet(),
          "slotName"
        )

  /**
   * Volatile, so a constructor cached by one thread is visible to the others; a race only repeats
   * the same reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Environment>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Environment").append(')')
    }

  override fun fromJson(reader: JsonReader): Environment {
      var name: String? = null
      var baseUrl: String? = null
      var affiliate: String? = null
      var slotName: String? = null
      // Bitmask for the synthetic constructor, where a set bit means use that parameter's default.
      // It starts with every bit set, and bit 3 (value 8) belongs to slotName, the fourth
      // parameter.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        // A repeated key overwrites the earlier value; keys not in options give -1 and are
        // skipped.
        when (reader.selectName(options)) {
          0 -> name = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("name", "name", reader)
          1 -> baseUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("baseUrl", "baseUrl", reader)
          2 -> affiliate = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("affiliate", "affiliate", reader)
          3 -> {
            slotName = nullableStringAdapter.fromJson(reader)
            // Clears bit 3 to record that slotName was present, even if its value was null: -1
            // with 8 cleared gives 0xfffffff7.
            mask0 = mask0 and 0xfffffff7.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // This holds only when slotName appeared, so the plain constructor gets every value. Bits 0
      // to 2 stay set but belong to parameters without defaults.
      if (mask0 == 0xfffffff7.toInt()) {
        return Environment(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl",
              reader),
          affiliate = affiliate ?: throw Util.missingProperty("affiliate",
              "affiliate", reader),
          slotName = slotName
        )
      } else {
        // Otherwise the synthetic constructor takes the four values, the mask and a marker; bit 3
        // still set makes it use slotName's default of null.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<Environment> = this.constructorRef ?:
            Environment::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
            this.constructorRef = it
          }
        // Required fields are checked while the arguments are built, so a missing name throws
        // before any instance is created.
        return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
          affiliate ?: throw Util.missingProperty("affiliate", "affiliate",
              reader),
          slotName,
          mask0,
          null
        )
      }
    }

  override fun toJson(writer: JsonWriter, value_: Environment?) {
      // Accepts only non-null values; nullable output needs this adapter wrapped with nullSafe.
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("name")
      stringAdapter.toJson(writer, value_.name)
      writer.name("baseUrl")
      stringAdapter.toJson(writer, value_.baseUrl)
      writer.name("affiliate")
      stringAdapter.toJson(writer, value_.affiliate)
      // slotName is always handed to the writer, even when null; whether a null appears in the
      // output depends on the writer's serializeNulls setting.
      writer.name("slotName")
      nullableStringAdapter.toJson(writer, value_.slotName)
      writer.endObject()
    }
}
