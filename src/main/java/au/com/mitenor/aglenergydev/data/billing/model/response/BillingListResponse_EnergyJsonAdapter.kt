/*
 * Maps the BillingListResponse.Energy JSON object to and from its Kotlin value; the object holds a
 * list of properties, two links and an error message. Every member is optional, so fromJson never
 * throws for a missing or null key, and an empty object {} gives Energy with all four fields null.
 * One Link adapter serves both billSmoothing and paymentExtension. The list adapter keeps the
 * Property element type through a parameterized List type.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.common.ErrorMessage
import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BillingListResponse_EnergyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponse.Energy>() {
  /**
   * The order of these names sets the indexes 0 to 3 matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("properties", "billSmoothing",
      "paymentExtension", "error")

  /**
   * Types.newParameterizedType supplies List<Property> as a full type, so each element is parsed
   * by the Property adapter rather than as an untyped value.
   */
  private val nullableListOfPropertyAdapter:
      JsonAdapter<List<BillingListResponse.Energy.Property>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BillingListResponse.Energy.Property::class.java), emptySet(), "properties")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "billSmoothing")

  private val nullableErrorMessageAdapter: JsonAdapter<ErrorMessage?> =
      moshi.adapter(ErrorMessage::class.java, emptySet(), "error")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BillingListResponse.Energy").append(')') }

  override fun fromJson(reader: JsonReader): BillingListResponse.Energy {
    var properties: List<BillingListResponse.Energy.Property>? = null
    var billSmoothing: Link? = null
    var paymentExtension: Link? = null
    var error: ErrorMessage? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> properties = nullableListOfPropertyAdapter.fromJson(reader)
        1 -> billSmoothing = nullableLinkAdapter.fromJson(reader)
        2 -> paymentExtension = nullableLinkAdapter.fromJson(reader)
        3 -> error = nullableErrorMessageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BillingListResponse.Energy(
        properties = properties,
        billSmoothing = billSmoothing,
        paymentExtension = paymentExtension,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: BillingListResponse.Energy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as the options, each value going through its own nullable
    // adapter.
    writer.name("properties")
    nullableListOfPropertyAdapter.toJson(writer, value_.properties)
    writer.name("billSmoothing")
    nullableLinkAdapter.toJson(writer, value_.billSmoothing)
    writer.name("paymentExtension")
    nullableLinkAdapter.toJson(writer, value_.paymentExtension)
    writer.name("error")
    nullableErrorMessageAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
