/*
 * Converts a ProductHoldingsResponse to and from a JSON object whose only recognised key is
 * productHoldings. The list itself is handed to a list adapter obtained from the Moshi instance,
 * so each element goes through whichever adapter Moshi supplies for ProductHoldingResponse.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class ProductHoldingsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductHoldingsResponse>() {
  /**
   * selectName returns 0 for productHoldings and -1 for any other key, which the loop below skips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productHoldings")
  private val listOfProductHoldingResponseAdapter:
      JsonAdapter<List<ProductHoldingsResponse.ProductHoldingResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductHoldingsResponse.ProductHoldingResponse::class.java), emptySet(), "productHoldings")

  override fun toString(): String = "GeneratedJsonAdapter(ProductHoldingsResponse)"

  override fun fromJson(reader: JsonReader): ProductHoldingsResponse {
    // Stays null until the key is seen; a repeated key overwrites the earlier list, so the last
    // one wins.
    var productHoldings: List<ProductHoldingsResponse.ProductHoldingResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productHoldings =
            listOfProductHoldingResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productHoldings",
                "productHoldings", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws here, and an explicit JSON null was already rejected when read, so both
    // cases fail rather than yield a null list.
    return ProductHoldingsResponse(
        productHoldings = productHoldings ?: throw Util.missingProperty("productHoldings",
            "productHoldings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductHoldingsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productHoldings")
    listOfProductHoldingResponseAdapter.toJson(writer, value_.productHoldings)
    writer.endObject()
  }
}
