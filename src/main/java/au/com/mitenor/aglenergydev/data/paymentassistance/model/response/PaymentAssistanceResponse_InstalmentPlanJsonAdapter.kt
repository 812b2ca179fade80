/*
 * Converts PaymentAssistanceResponse.InstalmentPlan to and from a JSON object through Moshi,
 * handing each field to a child adapter that is looked up once when this adapter is built.
 * fromJson reads keys by their index in a fixed name table and skips unknown keys. When a key
 * repeats, the last value wins. It insists on status and leaves the other three fields nullable.
 * toJson writes the four keys in a fixed order and passes every field to its child adapter,
 * whether or not it is null.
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

internal class PaymentAssistanceResponse_InstalmentPlanJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentAssistanceResponse.InstalmentPlan>() {
  /**
   * The position of each name here is the index that selectName returns, so reordering this list
   * means renumbering the branches in fromJson.
   */
  private val options: Options =
      Options.of("status", "numberOfInstalments", "amount", "link")

  private val statusAdapter: JsonAdapter<PaymentAssistance.Status> = moshi.adapter(PaymentAssistance.Status::class.java, emptySet(),
      "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "numberOfInstalments")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "amount")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "link")

  override fun toString(): String = "GeneratedJsonAdapter(PaymentAssistanceResponse.InstalmentPlan)"
  override fun fromJson(reader: JsonReader): PaymentAssistanceResponse.InstalmentPlan {
    reader.beginObject()
    var status: PaymentAssistance.Status? = null
    var numberOfInstalments: Int? = null
    var amount: Double? = null
    var link: Link? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for status fails here, while an absent status key fails only when the object
        // is built below.
        0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        1 -> numberOfInstalments = nullableIntAdapter.fromJson(reader)
        2 -> amount = nullableDoubleAdapter.fromJson(reader)
        3 -> link = nullableLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PaymentAssistanceResponse.InstalmentPlan(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        numberOfInstalments = numberOfInstalments,
        amount = amount,
        link = link
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentAssistanceResponse.InstalmentPlan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("numberOfInstalments")
    nullableIntAdapter.toJson(writer, value_.numberOfInstalments)
    writer.name("amount")
    nullableDoubleAdapter.toJson(writer, value_.amount)
    writer.name("link")
    nullableLinkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
