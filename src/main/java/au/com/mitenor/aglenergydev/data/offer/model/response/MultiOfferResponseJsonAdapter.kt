/*
 * Converts the top-level offers JSON object to and from MultiOfferResponse, handing the "offers"
 * array to an adapter for List<OfferItemResponse>. fromJson reads keys until the object ends and
 * builds the response only afterwards. toJson writes the single "offers" key back.
 */
package au.com.mitenor.aglenergydev.data.offer.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import adapters.MoshiTypeAdapters

public class MultiOfferResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MultiOfferResponse>() {
  /**
   * selectName returns 0 for "offers", the only entry here, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offers")

  /**
   * Fetched once per adapter instance from MoshiTypeAdapters, using the List<OfferItemResponse>
   * type and the "offers" name.
   */
  private val listOfOfferItemResponseAdapter: JsonAdapter<List<MultiOfferResponse.OfferItemResponse>>
      = MoshiTypeAdapters.adapter(moshi, Types.newParameterizedType(List::class.java,
      MultiOfferResponse.OfferItemResponse::class.java), "offers",
      "moshi.adapter(Types.newP\u2026a), emptySet(), \"offers\")")

  override fun toString(): String = "GeneratedJsonAdapter(MultiOfferResponse)"

  override fun fromJson(reader: JsonReader): MultiOfferResponse {
    var offers: List<MultiOfferResponse.OfferItemResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "offers": null fails here with unexpectedNull. A missing key gets past the
        // loop and fails later with missingProperty.
        0 -> offers = listOfOfferItemResponseAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("offers", "offers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed, or the unknown value would be read as the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // offers stays null only if the key never appeared, since a null value already threw inside
    // the loop.
    return MultiOfferResponse(
        offers = offers ?: throw Util.missingProperty("offers", "offers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MultiOfferResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offers")
    listOfOfferItemResponseAdapter.toJson(writer, value_.offers)
    writer.endObject()
  }
}
