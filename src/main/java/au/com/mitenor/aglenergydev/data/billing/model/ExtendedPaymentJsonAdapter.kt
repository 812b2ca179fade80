/*
 * Converts ExtendedPayment to and from a JSON object with the keys originalDueDate and
 * extendedByDays, handing each value to an adapter taken from the Moshi instance at construction.
 * Reading collects both fields in nullable locals and builds the object only after the whole JSON
 * object has been consumed and both fields were found.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class ExtendedPaymentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExtendedPayment>() {
  /**
   * The option indexes match the when branches: 0 selects originalDueDate and 1 selects
   * extendedByDays.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("originalDueDate",
      "extendedByDays")

  private val localDateAdapter: JsonAdapter<LocalDate> =
      moshi.adapter(LocalDate::class.java, emptySet(), "originalDueDate")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "extendedByDays")

  override fun fromJson(reader: JsonReader): ExtendedPayment {
    var originalDueDate: LocalDate? = null
    var extendedByDays: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped along with their values; a repeated key overwrites
      // the value read earlier.
      when (reader.selectName(options)) {
        0 -> originalDueDate = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "originalDueDate", "originalDueDate", reader)
        1 -> extendedByDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "extendedByDays", "extendedByDays", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the JSON throws here instead of defaulting, so {"extendedByDays":3} fails
    // on originalDueDate.
    return ExtendedPayment(
        originalDueDate = originalDueDate ?: throw Util.missingProperty("originalDueDate",
            "originalDueDate", reader),
        extendedByDays = extendedByDays ?: throw Util.missingProperty("extendedByDays",
            "extendedByDays", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExtendedPayment?) {
    // A null value is rejected outright; callers must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("originalDueDate")
    localDateAdapter.toJson(writer, value_.originalDueDate)
    writer.name("extendedByDays")
    intAdapter.toJson(writer, value_.extendedByDays)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ExtendedPayment)"
}
