/*
 * Reads and writes ChargeReading as a JSON object with the keys updated, value and state, handing
 * each field to an adapter obtained from the given Moshi. fromJson matches each key against
 * options, skips unknown keys and requires all three keys with non-null values; toJson writes the
 * same three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.battery.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime

class ChargeReadingJsonAdapter(moshi: Moshi) : JsonAdapter<ChargeReading>() {

  /**
   * The order of these names fixes the indexes 0, 1 and 2 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "updated", "value", "state")

  private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "updated")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "value")

  private val chargeStateAdapter: JsonAdapter<ChargeState> =
      moshi.adapter(ChargeState::class.java, emptySet(), "state")

  override fun toString(): String = "GeneratedJsonAdapter(ChargeReading)"

  override fun fromJson(reader: JsonReader): ChargeReading {
    var updated: ZonedDateTime? = null
    var value_: Double? = null
    var state: ChargeState? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one, since each branch just
    // reassigns its variable.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> updated = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "updated", "updated", reader)
        1 -> value_ = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        2 -> state = chargeStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
            "state", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after the whole object is read, so a missing key fails here with
    // missingProperty, while a key present with a null value fails earlier with unexpectedNull.
    return ChargeReading(
        updated = updated ?: throw Util.missingProperty("updated", "updated", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChargeReading?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("updated")
    zonedDateTimeAdapter.toJson(writer, value_.updated)
    writer.name("value")
    doubleAdapter.toJson(writer, value_.value)
    writer.name("state")
    chargeStateAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
