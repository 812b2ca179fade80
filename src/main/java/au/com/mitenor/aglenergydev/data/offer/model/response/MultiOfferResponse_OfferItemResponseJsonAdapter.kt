/*
 * Converts a single offer item between a JSON object and OfferItemResponse. fromJson keeps each
 * recognised key in a local nullable variable, matching names through the options table. It builds
 * the object only after the closing brace, so missing required keys are reported at the end. The
 * eight required fields use stringAdapter and reject null. url, urlText and messagingEntryPoint
 * use nullableStringAdapter and may stay null. toJson writes the fields back under the same names
 * in declaration order.
 */
package au.com.mitenor.aglenergydev.data.offer.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import adapters.MoshiAdapterLookup

public class MultiOfferResponse_OfferItemResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MultiOfferResponse.OfferItemResponse>() {
  /**
   * selectName returns a position in this table, and the when branches in fromJson are numbered to
   * match, so "offerId" at position 8 lands in branch 8. Reordering names here without renumbering
   * the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headline", "summary", "url",
  "urlText", "messagingEntryPoint", "accessibilityDescription", "priority", "interactionId",
  "offerId", "direction", "treatment")

  /**
   * Shared by all eight required fields, though it is looked up under the "headline" name.
   */
  private val stringAdapter: JsonAdapter<String> = MoshiAdapterLookup.adapter(moshi,
      String::class.java, "headline", "moshi.adapter(String::cl\u2026ySet(),\n      \"headline\")")

  /**
   * Values read through this adapter are stored without a null check, so a JSON null or an absent
   * key leaves the field null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterLookup.adapter(moshi,
      String::class.java, "url", "moshi.adapter(String::cl\u2026\n      emptySet(), \"url\")")

  override fun toString(): String = "GeneratedJsonAdapter(MultiOfferResponse.OfferItemResponse)"

  override fun fromJson(reader: JsonReader): MultiOfferResponse.OfferItemResponse {
    // A null left here after the loop means the key never appeared. If a key repeats, the later
    // value overwrites the earlier one.
    var headline: String? = null
    var summary: String? = null
    var url: String? = null
    var urlText: String? = null
    var messagingEntryPoint: String? = null
    var accessibilityDescription: String? = null
    var priority: String? = null
    var interactionId: String? = null
    var offerId: String? = null
    var direction: String? = null
    var treatment: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required field fails at once with unexpectedNull, instead of
        // waiting for the missing-property check after the loop.
        0 -> headline = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("headline", "headline", reader)
        1 -> summary = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("summary", "summary", reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        3 -> urlText = nullableStringAdapter.fromJson(reader)
        4 -> messagingEntryPoint = nullableStringAdapter.fromJson(reader)
        5 -> accessibilityDescription = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("accessibilityDescription", "accessibilityDescription", reader)
        6 -> priority = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("priority", "priority", reader)
        7 -> interactionId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("interactionId", "interactionId", reader)
        8 -> offerId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("offerId", "offerId", reader)
        9 -> direction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("direction", "direction", reader)
        10 -> treatment = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("treatment", "treatment", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave the unknown value to be read as the next key.
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace leaves the reader positioned after this object for whatever
    // reads next.
    reader.endObject()
    // Absent required keys fail here in parameter order, so with both headline and offerId missing
    // the error names headline.
    return MultiOfferResponse.OfferItemResponse(
        headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
        summary = summary ?: throw Util.missingProperty("summary", "summary", reader),
        url = url,
        urlText = urlText,
        messagingEntryPoint = messagingEntryPoint,
        accessibilityDescription = accessibilityDescription ?: throw
            Util.missingProperty("accessibilityDescription", "accessibilityDescription", reader),
        priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
        interactionId = interactionId ?: throw
            Util.missingProperty("interactionId", "interactionId", reader),
        offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
        direction = direction ?: throw Util.missingProperty("direction", "direction", reader),
        treatment = treatment ?: throw Util.missingProperty("treatment", "treatment", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MultiOfferResponse.OfferItemResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in declaration order, whatever order they had in the input JSON.
    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("summary")
    stringAdapter.toJson(writer, value_.summary)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("urlText")
    nullableStringAdapter.toJson(writer, value_.urlText)
    writer.name("messagingEntryPoint")
    nullableStringAdapter.toJson(writer, value_.messagingEntryPoint)
    writer.name("accessibilityDescription")
    stringAdapter.toJson(writer, value_.accessibilityDescription)
    writer.name("priority")
    stringAdapter.toJson(writer, value_.priority)
    writer.name("interactionId")
    stringAdapter.toJson(writer, value_.interactionId)
    writer.name("offerId")
    stringAdapter.toJson(writer, value_.offerId)
    writer.name("direction")
    stringAdapter.toJson(writer, value_.direction)
    writer.name("treatment")
    stringAdapter.toJson(writer, value_.treatment)
    writer.endObject()
  }
}
