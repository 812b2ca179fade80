/*
 * Converts between a JSON object with the keys total, data and info and a
 * SelfPoweredDetailsResponse. Each key's value is handed to a nested adapter that is fetched from
 * the Moshi instance once, at construction. fromJson accepts the keys in any order, collects them
 * into nullable locals and builds the result only after the closing brace. toJson writes all three
 * keys in a fixed order, and all three properties are required and non-null in both directions.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SelfPoweredDetailsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelfPoweredDetailsResponse>() {
  /**
   * selectName returns this list's index of the matched key, so the order here must match the 0, 1
   * and 2 branches in fromJson, and an unmatched key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total", "data", "info")

  /**
   * The nested adapters are fetched once per instance and reused on every fromJson and toJson
   * call.
   */
  private val readingAdapter: JsonAdapter<SelfPoweredDetailsResponse.Reading> =
      moshi.adapter(SelfPoweredDetailsResponse.Reading::class.java, emptySet(), "total")

  private val dataAdapter: JsonAdapter<SelfPoweredDetailsResponse.Data> =
      moshi.adapter(SelfPoweredDetailsResponse.Data::class.java, emptySet(), "data")

  private val infoAdapter: JsonAdapter<SelfPoweredDetailsResponse.Info> =
      moshi.adapter(SelfPoweredDetailsResponse.Info::class.java, emptySet(), "info")

  override fun toString(): String = "GeneratedJsonAdapter(SelfPoweredDetailsResponse)"

  override fun fromJson(reader: JsonReader): SelfPoweredDetailsResponse {
    // Each local starts as null, so a value that is still null after the loop means its key never
    // appeared.
    var total: SelfPoweredDetailsResponse.Reading? = null
    var data_: SelfPoweredDetailsResponse.Data? = null
    var info: SelfPoweredDetailsResponse.Info? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws unexpectedNull instead of storing null, so null
        // and absent are reported differently. A repeated key overwrites the earlier value.
        0 -> total = readingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        1 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        2 -> info = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before any missing-key check runs.
    reader.endObject()
    // A key that never appeared throws missingProperty; for example, {"total":{…},"data":{…}}
    // fails on info.
    return SelfPoweredDetailsResponse(
        total = total ?: throw Util.missingProperty("total", "total", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        info = info ?: throw Util.missingProperty("info", "info", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelfPoweredDetailsResponse?) {
    // A null value is rejected here; a nullSafe wrapper is needed to write JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    readingAdapter.toJson(writer, value_.total)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("info")
    infoAdapter.toJson(writer, value_.info)
    writer.endObject()
  }
}
