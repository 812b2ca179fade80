/*
 * Converts between JSON objects and OfferResponse for Moshi. fromJson walks the object's keys once
 * and matches each against options by index. It reads each value with the shared string adapter or
 * with the nested CallToAction adapter. Once the keys are read, it checks that all seven fields
 * arrived and then builds the result. toJson writes the seven fields back in a fixed order. Both
 * delegate adapters are looked up once from the given Moshi and reused for every call.
 */
package au.com.mitenor.aglenergydev.data.offer.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfferResponse>() {
    /**
     * The key order here fixes the indexes that selectName returns, so it must stay aligned with
     * branches 0 to 6 in fromJson. Reordering one without the other would put values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "headline",
        "summary",
        "accessibilityDescription",
        "callToAction",
        "interactionId",
        "offerId",
        "direction",
    )

    /**
     * One String adapter serves all five string fields, even though the name passed with it is
     * "headline".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "headline",
    )

    /**
     * Reads and writes the nested callToAction object through the adapter that Moshi resolves for
     * CallToAction.
     */
    private val callToActionAdapter: JsonAdapter<OfferResponse.CallToAction> = moshi.adapter(
        OfferResponse.CallToAction::class.java,
        emptySet(),
        "callToAction",
    )

    override fun toString(): String = "GeneratedJsonAdapter(OfferResponse)"

    override fun fromJson(reader: JsonReader): OfferResponse {
        reader.beginObject()
        // Each field starts as null, so after the loop a null means that key never appeared.
        var headline: String? = null
        var summary: String? = null
        var accessibilityDescription: String? = null
        var callToAction: OfferResponse.CallToAction? = null
        var interactionId: String? = null
        var offerId: String? = null
        var direction: String? = null
        // Keys may arrive in any order. If a key repeats, the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key that is not in options, such as "extra" in {"headline":"A","extra":1},
                    // gets -1 and is skipped together with its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headline = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once with unexpectedNull, so
                    // {"headline":null} is reported differently from a missing headline.
                    if (headline == null) {
                        throw Util.unexpectedNull(
                            "headline",
                            "headline",
                            reader,
                        )
                    }
                }
                1 -> {
                    summary = stringAdapter.fromJson(reader)
                    if (summary == null) {
                        throw Util.unexpectedNull(
                            "summary",
                            "summary",
                            reader,
                        )
                    }
                }
                2 -> {
                    accessibilityDescription = stringAdapter.fromJson(reader)
                    if (accessibilityDescription == null) {
                        throw Util.unexpectedNull(
                            "accessibilityDescription",
                            "accessibilityDescription",
                            reader,
                        )
                    }
                }
                3 -> {
                    callToAction = callToActionAdapter.fromJson(reader)
                    if (callToAction == null) {
                        throw Util.unexpectedNull(
                            "callToAction",
                            "callToAction",
                            reader,
                        )
                    }
                }
                4 -> {
                    interactionId = stringAdapter.fromJson(reader)
                    if (interactionId == null) {
                        throw Util.unexpectedNull(
                            "interactionId",
                            "interactionId",
                            reader,
                        )
                    }
                }
                5 -> {
                    offerId = stringAdapter.fromJson(reader)
                    if (offerId == null) {
                        throw Util.unexpectedNull(
                            "offerId",
                            "offerId",
                            reader,
                        )
                    }
                }
                6 -> {
                    direction = stringAdapter.fromJson(reader)
                    if (direction == null) {
                        throw Util.unexpectedNull(
                            "direction",
                            "direction",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // A key absent from the object throws missingProperty here. The checks run in declaration
        // order, so only the first missing field is reported.
        if (headline == null) {
            throw Util.missingProperty(
                "headline",
                "headline",
                reader,
            )
        }
        if (summary == null) {
            throw Util.missingProperty(
                "summary",
                "summary",
                reader,
            )
        }
        if (accessibilityDescription == null) {
            throw Util.missingProperty(
                "accessibilityDescription",
                "accessibilityDescription",
                reader,
            )
        }
        if (callToAction == null) {
            throw Util.missingProperty(
                "callToAction",
                "callToAction",
                reader,
            )
        }
        if (interactionId == null) {
            throw Util.missingProperty(
                "interactionId",
                "interactionId",
                reader,
            )
        }
        if (offerId == null) {
            throw Util.missingProperty(
                "offerId",
                "offerId",
                reader,
            )
        }
        if (direction == null) {
            throw Util.missingProperty(
                "direction",
                "direction",
                reader,
            )
        }
        // The checks above smart-cast every local to non-null, which lets them pass to the
        // non-null constructor.
        return OfferResponse(headline, summary, accessibilityDescription, callToAction, interactionId,
            offerId, direction)
    }

    override fun toJson(writer: JsonWriter, value_: OfferResponse?) {
        // Null input is rejected rather than written as JSON null. Callers who need JSON null must
        // wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key names are written as literals. They must match the strings in options for a
        // written object to read back into the same fields.
        writer.beginObject()
        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)
        writer.name("summary")
        stringAdapter.toJson(writer, value_.summary)
        writer.name("accessibilityDescription")
        stringAdapter.toJson(writer, value_.accessibilityDescription)
        writer.name("callToAction")
        callToActionAdapter.toJson(writer, value_.callToAction)
        writer.name("interactionId")
        stringAdapter.toJson(writer, value_.interactionId)
        writer.name("offerId")
        stringAdapter.toJson(writer, value_.offerId)
        writer.name("direction")
        stringAdapter.toJson(writer, value_.direction)
        writer.endObject()
    }
}
