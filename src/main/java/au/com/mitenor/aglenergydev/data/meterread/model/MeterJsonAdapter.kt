/*
 * Reads and writes a Meter as a JSON object with the keys meterSerial and registers, handing the
 * string and the register list to adapters taken from the supplied Moshi instance. fromJson
 * accepts the keys in any order, skips unknown ones and builds the Meter only after the object
 * closes; toJson always writes both keys in that fixed order.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MeterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Meter>() {

  /**
   * selectName returns each name's index in this list, so meterSerial is 0 and registers is 1,
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meterSerial", "registers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfRegisterAdapter: JsonAdapter<List<Meter.Register>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Meter.Register::class.java), emptySet(), "registers")

  override fun toString(): String = "GeneratedJsonAdapter(Meter)"

  override fun fromJson(reader: JsonReader): Meter {
    var id: String? = null
    var registers: List<Meter.Register>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key throws at once instead of leaving the field unset.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "meterSerial", reader)
        1 -> registers = listOfRegisterAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "registers", "registers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws here; if a key appears twice, the last value read wins.
    return Meter(
        id = id ?: throw Util.missingProperty("id", "meterSerial", reader),
        registers = registers ?: throw Util.missingProperty("registers", "registers",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Meter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meterSerial")
    stringAdapter.toJson(writer, value_.id)
    writer.name("registers")
    listOfRegisterAdapter.toJson(writer, value_.registers)
    writer.endObject()
  }
}
