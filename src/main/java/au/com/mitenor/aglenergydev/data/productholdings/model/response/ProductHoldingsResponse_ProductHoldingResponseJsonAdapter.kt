/*
 * Converts a single product holding to and from a JSON object with two string fields, serviceType
 * and serviceStatus. Reading requires both keys with non-null values and skips any others; writing
 * always emits serviceType before serviceStatus.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class ProductHoldingsResponse_ProductHoldingResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductHoldingsResponse.ProductHoldingResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("serviceType", "serviceStatus")
  /**
   * One String adapter serves both fields; the serviceType name only labels it, so serviceStatus
   * values are decoded the same way.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "serviceType")

  override fun toString(): String = "GeneratedJsonAdapter(ProductHoldingsResponse.ProductHoldingResponse)"

  override fun fromJson(reader: JsonReader): ProductHoldingsResponse.ProductHoldingResponse {
    var serviceType: String? = null
    var serviceStatus: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes 0 and 1 follow the order of names in options, so reordering that list would swap
      // which field receives each value.
      when (reader.selectName(options)) {
        0 -> serviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceType",
            "serviceType", reader)
        1 -> serviceStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceStatus",
            "serviceStatus", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // For example, an object with only serviceType present passes the loop but fails at
    // serviceStatus below with a missing-property error.
    reader.endObject()
    return ProductHoldingsResponse.ProductHoldingResponse(
        serviceType = serviceType ?: throw Util.missingProperty("serviceType", "serviceType",
            reader),
        serviceStatus = serviceStatus ?: throw Util.missingProperty("serviceStatus", "serviceStatus",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductHoldingsResponse.ProductHoldingResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serviceType")
    stringAdapter.toJson(writer, value_.serviceType)
    writer.name("serviceStatus")
    stringAdapter.toJson(writer, value_.serviceStatus)
    writer.endObject()
  }
}
