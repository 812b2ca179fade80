/*
 * Reads and writes the Info part of a usage-details response, which holds three string fields
 * taken from a JSON object: start date, end date and time zone. The strings pass through
 * unchanged, with no parsing of dates or zones, and one string adapter handles all three keys.
 * Every key must appear with a non-null value, unknown keys are skipped, and duplicates keep the
 * last value.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class NorveLorDetailsResponse_InfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NorveLorDetailsResponse.Info>() {

  private val options: JsonReader.Options = JsonReader.Options.of("startDate", "endDate", "timeZone")
  /**
   * Though it is fetched under the startDate name, this adapter is reused for endDate and timeZone
   * because all three are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi
      .adapter(String::class.java, emptySet(), "startDate")


  override fun toString(): String = "GeneratedJsonAdapter(NorveLorDetailsResponse.Info)"

  override fun fromJson(reader: JsonReader): NorveLorDetailsResponse.Info {
    reader.beginObject()
    var startDate: String? = null
    var endDate: String? = null
    var timeZone: String? = null
    while (reader.hasNext()) {
      // Case numbers match positions in options: 0 is startDate, 1 is endDate and 2 is timeZone.
      when (reader.selectName(options)) {
        0 -> startDate = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("startDate", "startDate", reader)
        1 -> endDate = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("endDate", "endDate", reader)
        2 -> timeZone = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("timeZone", "timeZone", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the value of an unknown key, however deeply nested, so the loop
          // stays aligned on names.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three checks run after endObject, and the first missing key in argument order is the one
    // reported: startDate before endDate before timeZone.
    return NorveLorDetailsResponse.Info(
          startDate = startDate ?: throw missingProperty("startDate", "startDate", reader),
          endDate = endDate ?: throw missingProperty("endDate", "endDate", reader),
          timeZone = timeZone ?: throw missingProperty("timeZone", "timeZone", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: NorveLorDetailsResponse.Info?) {
    // A null value is refused here; callers must wrap the adapter with nullSafe to write JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDate")
    stringAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    stringAdapter.toJson(writer, value_.endDate)
    writer.name("timeZone")
    stringAdapter.toJson(writer, value_.timeZone)
    writer.endObject()
  }
}
