/*
 * Converts OfferImpression values to and from a JSON object with three string fields through
 * Moshi. Reading matches each key against a fixed option list and builds the object only after the
 * closing brace. Writing emits interactionId, offerId and direction in that order. Both directions
 * share one String adapter taken from the Moshi instance passed in.
 */
package au.com.mitenor.aglenergydev.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferRepository_Api_OfferImpressionJsonAdapter(moshi: Moshi) :
  JsonAdapter<OfferRepository.Api.OfferImpression>() {
  /**
   * The index order here is what selectName returns, so it must match the 0, 1 and 2 branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("interactionId", "offerId", "direction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "interactionId"
  )

  override fun toString(): String = "GeneratedJsonAdapter(OfferRepository.Api.OfferImpression)"

  override fun fromJson(reader: JsonReader): OfferRepository.Api.OfferImpression {
    reader.beginObject()
    var interactionId: String? = null
    var offerId: String? = null
    var direction: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any field throws at once instead of counting as absent.
        0 -> interactionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "interactionId", "interactionId", reader
        )
        1 -> offerId =
          stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerId", "offerId", reader)
        2 -> direction =
          stringAdapter.fromJson(reader) ?: throw Util
            .unexpectedNull("direction", "direction", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped along with their values, including nested ones, so extra
          // fields do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field absent from the object throws a missing-property error. A repeated key overwrites
    // the earlier value.
    return OfferRepository.Api.OfferImpression(
      interactionId = interactionId ?: throw Util.missingProperty(
        "interactionId",
        "interactionId", reader
      ),
      offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
      direction = direction ?: throw Util.missingProperty("direction", "direction", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OfferRepository.Api.OfferImpression?) {
    // Null is refused here, so callers must wrap the adapter with nullSafe to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("interactionId")
    stringAdapter.toJson(writer, value_.interactionId)
    writer.name("offerId")
    stringAdapter.toJson(writer, value_.offerId)
    writer.name("direction")
    stringAdapter.toJson(writer, value_.direction)
    writer.endObject()
  }
}
