/*
 * Converts MeterReadSubmission.Meter to and from a JSON object whose keys are "meterSerial" and
 * "registers", mapping "meterSerial" onto the id property. Reading stores each known key in a
 * nullable local, skips unknown keys, and builds the Meter only after the object closes, so key
 * order does not matter. Writing emits both keys in a fixed order. Each register entry in the list
 * is handled by the list adapter obtained from Moshi.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MeterReadSubmission_MeterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MeterReadSubmission.Meter>() {
  /**
   * selectName returns 0 for "meterSerial" (id) and 1 for "registers", so reordering these names
   * changes which branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meterSerial", "registers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val listOfRegisterAdapter: JsonAdapter<List<MeterReadSubmission.Meter.Register>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MeterReadSubmission.Meter.Register::class.java), emptySet(), "registers")

  public override fun toString(): String = "GeneratedJsonAdapter(MeterReadSubmission.Meter)"

  public override fun fromJson(reader: JsonReader): MeterReadSubmission.Meter {
    var id: String? = null
    var registers: List<MeterReadSubmission.Meter.Register>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails later as a missing property.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "meterSerial", reader)
        1 -> registers = listOfRegisterAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("registers", "registers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value wins because each branch overwrites its local.
    return MeterReadSubmission.Meter(
        id = id ?: throw Util.missingProperty("id", "meterSerial", reader),
        registers = registers ?: throw Util.missingProperty("registers", "registers", reader)
    )
  }

  /**
   * Writes id under "meterSerial", the same name fromJson looks for, so the output can be read
   * back by this adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: MeterReadSubmission.Meter?) {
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
