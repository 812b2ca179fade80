/*
 * Converts MeterReadSubmission.Meter.Register to and from a JSON object with "registerId" and
 * "reading" keys, mapping "registerId" onto the id property. fromJson gathers both values in any
 * order, skips unknown keys, and fails if either value is null or absent. toJson writes both keys
 * in that fixed order, and one string adapter serves both properties.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MeterReadSubmission_Meter_RegisterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MeterReadSubmission.Meter.Register>() {
  private val options: JsonReader.Options = JsonReader.Options.of("registerId", "reading")

  /**
   * Shared by id and reading, both non-null String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun toString(): String = "GeneratedJsonAdapter(MeterReadSubmission.Meter.Register)"

  public override fun fromJson(reader: JsonReader): MeterReadSubmission.Meter.Register {
    var id: String? = null
    var reading: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "registerId", reader)
        // For input {"registerId":"1","reading":null}, this branch throws unexpectedNull naming
        // reading before endObject is reached.
        1 -> reading = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("reading", "reading", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object lacking "reading" gets through the loop and throws missingProperty here.
    return MeterReadSubmission.Meter.Register(
        id = id ?: throw Util.missingProperty("id", "registerId", reader),
        reading = reading ?: throw Util.missingProperty("reading", "reading", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MeterReadSubmission.Meter.Register?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("registerId")
    stringAdapter.toJson(writer, value_.id)
    writer.name("reading")
    stringAdapter.toJson(writer, value_.reading)
    writer.endObject()
  }
}
