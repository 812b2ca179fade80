/*
 * Serializes the OrderReplacement link setting to and from JSON, using the same three required
 * keys as the ManageMobile adapter: type, linkType and link. Reading works as one pass over the
 * object. Matched keys fill nullable locals, unknown keys are skipped, and construction waits
 * until endObject so that any missing key can be detected. Writing emits the keys in a fixed
 * order. Nested Link values go through an adapter that the Moshi instance supplies at
 * construction.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TelcoServiceHubResponse_Setting_LinkSetting_OrderReplacementJsonAdapter(
        moshi: Moshi) :
        JsonAdapter<TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement>() {
    /**
     * selectName maps type to 0, linkType to 1 and link to 2; these indexes must stay in step with
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "linkType", "link")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")
    /**
     * The Link adapter is resolved once here and reused for every read and write.
     */
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(),
            "link")

    override fun toString(): String =
            "GeneratedJsonAdapter(TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement)"

    override fun fromJson(reader: JsonReader): TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement {
        var type: String? = null
        var linkType: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws at once, before the rest of
                // the object is read.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> linkType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("linkType", "linkType", reader)
                // If the link key appears twice, the second Link parsed replaces the first.
                2 -> link = linkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                -1 -> {
                    // An unrecognized key and its whole value, even a nested object, are consumed
                    // so parsing can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"type":"a","linkType":"b"} passes the first two checks, but link is still
        // null, so missingProperty names link.
        return TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement(
                type = type
                        ?: throw Util.missingProperty("type", "type", reader), linkType = linkType
        ?: throw Util.missingProperty("linkType", "linkType", reader), link = link
        ?: throw Util.missingProperty("link", "link", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement?) {
        if (value_ == null) {
            // A null root is rejected; callers who need JSON null output must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("linkType")
        stringAdapter.toJson(writer, value_.linkType)
        writer.name("link")
        // The link is written through the Link adapter, so its JSON form depends entirely on that
        // adapter.
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
