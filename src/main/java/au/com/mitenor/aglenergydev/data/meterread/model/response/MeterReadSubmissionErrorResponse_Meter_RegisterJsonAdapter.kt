/*
 * Converts Register values to and from JSON objects with the keys registerId, reading and isValid,
 * using Moshi adapters for the string and boolean fields. While reading, fromJson records in a bit
 * mask whether isValid was present. It then calls either the plain constructor or a
 * default-arguments constructor found by reflection and cached in constructorRef. toJson writes
 * the three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import au.com.mitenor.aglenergydev.data.meterread.model.response.MeterReadSubmissionErrorResponse.Meter.Register
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MeterReadSubmissionErrorResponse_Meter_RegisterJsonAdapter(moshi: Moshi) : JsonAdapter<Register>() {
  /**
   * The position of each name is the branch number used in fromJson, and the registerId key fills
   * the id property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("registerId", "reading", "isValid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isValid")

  @Volatile
  private var constructorRef: Constructor<Register>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("MeterReadSubmissionErrorResponse.Meter.Register").append(')')
    }

  override fun fromJson(reader: JsonReader): Register {
    var id: String? = null
    var reading: String? = null
    var isValid: Boolean? = false
    // Every bit starts set, and bit 2 (value 4) stands for isValid, so it is cleared once that key
    // is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any known key throws at once, while a missing key fails only for id or
        // reading, and only after the whole object has been read.
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "registerId",
              reader)
        }
        1 -> {
          reading = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reading",
              "reading", reader)
        }
        2 -> {
          isValid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isValid",
              "isValid", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When -1 has only bit 2 cleared it equals 0xfffffffb, so this branch runs only when isValid
    // appeared in the JSON.
    if (mask0 == 0xfffffffb.toInt()) {
      return Register(
        id = id ?: throw Util.missingProperty("id", "registerId", reader),
        reading = reading ?: throw Util.missingProperty("reading", "reading", reader),
        isValid = isValid!!
      )
    } else {
      // When isValid is absent, bit 2 stays set, so Kotlin's default-arguments constructor uses
      // Register's declared default and ignores the false placeholder passed here; the constructor
      // is looked up once and then reused.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          Register::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "registerId", reader),
          reading ?: throw Util.missingProperty("reading", "reading", reader),
          isValid,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Register?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("registerId")
    stringAdapter.toJson(writer, value_.id)
    writer.name("reading")
    stringAdapter.toJson(writer, value_.reading)
    writer.name("isValid")
    booleanAdapter.toJson(writer, value_.isValid)
    writer.endObject()
  }
}
