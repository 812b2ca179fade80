/*
 * Reads and writes PeriodSummary.Measurement as a JSON object with a numeric "value" and a string
 * "type", both required and non-null. fromJson takes the keys in any order and builds the
 * Measurement only after the object ends. toJson writes value, then type. Error messages name the
 * property "value__" and the JSON key "value".
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PeriodSummary_MeasurementJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodSummary.Measurement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "type")

  /**
   * Numbers are read as double and narrowed to Float, so 0.1234567891 comes back as about
   * 0.12345679.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("PeriodSummary.Measurement").append(')') }

  public override fun fromJson(reader: JsonReader): PeriodSummary.Measurement {
    var value_: Float? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "value" and 1 is "type", following the order in options.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails immediately, before any later keys are read.
          value_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // value is checked before type, so when both are missing only value is reported.
    return PeriodSummary.Measurement(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PeriodSummary.Measurement?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in the same order as options, and each name is followed by exactly one
    // value.
    writer.beginObject()
    writer.name("value")
    floatAdapter.toJson(writer, value_.value)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
