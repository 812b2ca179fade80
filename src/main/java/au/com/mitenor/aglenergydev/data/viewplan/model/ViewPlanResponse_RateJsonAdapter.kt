/*
 * Converts ViewPlanResponse.Rate to and from JSON. validTo, type and price may be absent or null,
 * but kind and title are required strings. fromJson checks the required fields in two places: a
 * JSON null fails as soon as it is read, and a key that never appeared fails only after the whole
 * object has been consumed. toJson writes all five names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ViewPlanResponse_RateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewPlanResponse.Rate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("validTo", "type", "price", "kind",
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "validTo")

  /**
   * The boxed Double type is requested so that a null or absent price can be held as null rather
   * than as a primitive.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "kind")

  public override fun toString(): String = "GeneratedJsonAdapter(ViewPlanResponse.Rate)"

  public override fun fromJson(reader: JsonReader): ViewPlanResponse.Rate {
    var validTo: String? = null
    var type: String? = null
    var price: Double? = null
    var kind: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> validTo = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> price = nullableDoubleAdapter.fromJson(reader)
        // An explicit null, such as "kind": null, throws here instead of being stored.
        3 -> kind = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("kind", "kind", reader)
        4 -> title = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("title", "title", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.Rate(
        validTo = validTo,
        type = type,
        price = price,
        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ViewPlanResponse.Rate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("validTo")
    nullableStringAdapter.toJson(writer, value_.validTo)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.price)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
