/*
 * Converts between JSON objects and OfferResponse.CallToAction in the same way as the offer
 * adapter. Both keys are required and must not be null, unknown keys are skipped, and toJson
 * writes tapAnalytic and then url.
 */
package au.com.mitenor.aglenergydev.data.offer.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferResponse_CallToActionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfferResponse.CallToAction>() {
    /**
     * Index 0 is tapAnalytic and index 1 is url, and the branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tapAnalytic", "url")

    /**
     * A single String adapter reads and writes both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "tapAnalytic",
    )

    override fun toString(): String = "GeneratedJsonAdapter(OfferResponse.CallToAction)"

    override fun fromJson(reader: JsonReader): OfferResponse.CallToAction {
        reader.beginObject()
        var tapAnalytic: String? = null
        var url: String? = null
        // For {"url":"u","tapAnalytic":"t"} the loop fills url first and then tapAnalytic, so the
        // key order in the JSON does not matter. A repeated key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tapAnalytic = stringAdapter.fromJson(reader)
                    // A key that is present with a null value throws here, before the rest of the
                    // object is read.
                    if (tapAnalytic == null) {
                        throw Util.unexpectedNull(
                            "tapAnalytic",
                            "tapAnalytic",
                            reader,
                        )
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull(
                            "url",
                            "url",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty. tapAnalytic
        // is checked before url.
        if (tapAnalytic == null) {
            throw Util.missingProperty(
                "tapAnalytic",
                "tapAnalytic",
                reader,
            )
        }
        if (url == null) {
            throw Util.missingProperty(
                "url",
                "url",
                reader,
            )
        }
        return OfferResponse.CallToAction(tapAnalytic, url)
    }

    override fun toJson(writer: JsonWriter, value_: OfferResponse.CallToAction?) {
        // This adapter cannot write a null CallToAction. Wrapping it with nullSafe() would emit
        // JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tapAnalytic")
        stringAdapter.toJson(writer, value_.tapAnalytic)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
