/*
 * Converts PaymentAssistanceResponse.PaymentExtension to and from a JSON object with Moshi. It
 * uses child adapters for the Status type, an optional integer, an optional string and an optional
 * Link, each fetched once at construction. fromJson walks the object's keys, maps known ones by
 * index into local variables and discards the rest. It then builds the result and fails if status
 * never arrived. extendedDueDate is kept as the string found in the JSON, with no date parsing.
 * toJson mirrors this, emitting status, maximumExtensionDays, extendedDueDate and link in that
 * order.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PaymentAssistanceResponse_PaymentExtensionJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentAssistanceResponse.PaymentExtension>() {
  private val options: Options =
      Options.of("status", "maximumExtensionDays", "extendedDueDate", "link")

  private val statusAdapter: JsonAdapter<PaymentAssistance.Status> = moshi.adapter(PaymentAssistance.Status::class.java, emptySet(),
      "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maximumExtensionDays")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "extendedDueDate")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "link")

  override fun toString(): String = "GeneratedJsonAdapter(PaymentAssistanceResponse.PaymentExtension)"
  override fun fromJson(reader: JsonReader): PaymentAssistanceResponse.PaymentExtension {
    reader.beginObject()
    var status: PaymentAssistance.Status? = null
    var maximumExtensionDays: Int? = null
    var extendedDueDate: String? = null
    var link: Link? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        // Nullable fields take an explicit JSON null as null, and they keep their null starting
        // value when the key is absent, so callers cannot tell the two cases apart.
        1 -> maximumExtensionDays = nullableIntAdapter.fromJson(reader)
        2 -> extendedDueDate = nullableStringAdapter.fromJson(reader)
        3 -> link = nullableLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"maximumExtensionDays":14} reaches this point with status still null and
    // throws a missing-property error naming status.
    return PaymentAssistanceResponse.PaymentExtension(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        maximumExtensionDays = maximumExtensionDays,
        extendedDueDate = extendedDueDate,
        link = link
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentAssistanceResponse.PaymentExtension?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("maximumExtensionDays")
    nullableIntAdapter.toJson(writer, value_.maximumExtensionDays)
    writer.name("extendedDueDate")
    nullableStringAdapter.toJson(writer, value_.extendedDueDate)
    writer.name("link")
    nullableLinkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
