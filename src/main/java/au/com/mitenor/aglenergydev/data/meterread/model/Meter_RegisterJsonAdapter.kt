/*
 * Converts Meter.Register to and from a JSON object with "registerId", "dialFormat",
 * "lastMeterRead" and "state", mapping "registerId" onto id. fromJson reads the keys in any order
 * into nullable locals and uses a bit mask to record whether "state" was present. When state was
 * present, the constructor is called directly; otherwise a cached reflective constructor lets
 * Kotlin's default for state apply. The other three fields must be present and non-null, and
 * toJson writes all four keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Meter_RegisterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Meter.Register>() {
  private val options: JsonReader.Options = JsonReader.Options.of("registerId", "dialFormat",
      "lastMeterRead", "state")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "dialFormat")

  private val stateAdapter: JsonAdapter<Meter.Register.State> =
      moshi.adapter(Meter.Register.State::class.java, emptySet(), "state")

  @Volatile
  private var constructorRef: Constructor<Meter.Register>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(Meter.Register)"

  public override fun fromJson(reader: JsonReader): Meter.Register {
    var id: String? = null
    var dialFormat: Int? = null
    var lastMeterRead: String? = null
    var state: Meter.Register.State? = null
    // Bit 3 is cleared once "state" has been read; otherwise its default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "registerId", reader)
        1 -> dialFormat = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("dialFormat", "dialFormat", reader)
        2 -> lastMeterRead = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastMeterRead", "lastMeterRead", reader)
        3 -> {
          state = stateAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("state", "state", reader)
          // Clearing bit 3 turns -1 (all ones) into -9 (...11110111), the value tested after the
          // loop.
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
    // -9 means the only defaulted parameter, state, was supplied, so no default is needed and the
    // state cast cannot fail.
    if (mask0 == -9) {
      // All parameters with defaults are set, invoke the constructor directly.
      return Meter.Register(
          id = id ?: throw Util.missingProperty("id", "registerId", reader),
          dialFormat = dialFormat ?: throw Util.missingProperty("dialFormat", "dialFormat", reader),
          lastMeterRead = lastMeterRead ?: throw Util.missingProperty("lastMeterRead",
              "lastMeterRead", reader),
          state = state as Meter.Register.State
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<Meter.Register> = this.constructorRef ?:
          Meter.Register::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, String::class.java, Meter.Register.State::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Kotlin's defaults constructor takes the four values, then the mask, then a marker. With
      // bit 3 still set, it ignores the null state passed in and uses the declared default
      // instead. Missing required fields throw before the constructor runs.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "registerId", reader),
          dialFormat ?: throw Util.missingProperty("dialFormat", "dialFormat", reader),
          lastMeterRead ?: throw Util.missingProperty("lastMeterRead", "lastMeterRead", reader),
          state,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Always writes state, even when it holds the default value, so the output carries every key the
   * reader recognises.
   */
  public override fun toJson(writer: JsonWriter, value_: Meter.Register?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("registerId")
    stringAdapter.toJson(writer, value_.id)
    writer.name("dialFormat")
    intAdapter.toJson(writer, value_.dialFormat)
    writer.name("lastMeterRead")
    stringAdapter.toJson(writer, value_.lastMeterRead)
    writer.name("state")
    stateAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
