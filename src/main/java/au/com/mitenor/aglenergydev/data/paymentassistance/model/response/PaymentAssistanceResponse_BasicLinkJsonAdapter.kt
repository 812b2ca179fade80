/*
 * Reads and writes the BasicLink object, made of a status and a link, by handing each value to the
 * Status and Link adapters taken from Moshi. fromJson accepts the two names in either order and
 * skips any others. Both names must be present and non-null, or an exception names the offending
 * field. toJson always writes status first, then link.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentAssistanceResponse_BasicLinkJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaymentAssistanceResponse.BasicLink>() {

    /**
     * status maps to index 0 and link to 1, which is the numbering the when branches below rely
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "link")

    private val statusAdapter: JsonAdapter<PaymentAssistance.Status> =
            moshi.adapter(PaymentAssistance.Status::class.java, emptySet(), "status")

    private val linkAdapter: JsonAdapter<Link> =
            moshi.adapter(Link::class.java, emptySet(), "link")

    override fun toString(): String = "GeneratedJsonAdapter(PaymentAssistanceResponse.BasicLink)"

    override fun fromJson(reader: JsonReader): PaymentAssistanceResponse.BasicLink {
        var status: PaymentAssistance.Status? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = statusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> link = linkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("link", "link", reader)
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a nested object or array under an unknown name, so the
                    // loop resumes at the next sibling name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"status":...} with no link throws missingProperty for link, even though
        // status was read.
        return PaymentAssistanceResponse.BasicLink(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    /**
     * Output order is fixed, so input {"link":...,"status":...} is written back as status first,
     * then link.
     */
    override fun toJson(writer: JsonWriter, value_: PaymentAssistanceResponse.BasicLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
