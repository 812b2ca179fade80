/*
 * Maps the ManageMobile link setting to and from a JSON object with a string type, a string
 * linkType and a Link object. fromJson collects each matched key into a nullable local and skips
 * unrecognized keys. Only after endObject does it build the object, checking type, linkType and
 * then link for absence. toJson always writes all three keys in that same order and delegates the
 * link to the Link adapter obtained from the Moshi instance.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TelcoServiceHubResponse_Setting_LinkSetting_ManageMobileJsonAdapter(
        moshi: Moshi) :
        JsonAdapter<TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile>() {
    /**
     * The position of each name here is the index that the when branches below match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "linkType", "link")
    /**
     * type and linkType share this non-null string adapter, so a JSON null in either field throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(),
            "link")

    override fun toString(): String =
            "GeneratedJsonAdapter(TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile)"

    override fun fromJson(reader: JsonReader): TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile {
        var type: String? = null
        var linkType: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // For example, {"type":"a","linkType":null,...} fails here with unexpectedNull
                // naming linkType.
                1 -> linkType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("linkType", "linkType", reader)
                // The Link adapter parses the whole link value; its inner shape is not checked
                // here.
                2 -> link = linkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run in declaration order, so when several keys are absent only
        // type is reported.
        return TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile(type = type
                ?: throw Util.missingProperty("type", "type", reader), linkType = linkType
        ?: throw Util.missingProperty("linkType", "linkType", reader), link = link
        ?: throw Util.missingProperty("link", "link", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile?) {
        // A null root cannot be written directly; wrap this adapter with nullSafe() to emit JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("linkType")
        stringAdapter.toJson(writer, value_.linkType)
        writer.name("link")
        // link is written last, so output key order is always type, linkType, link, whatever order
        // the input had.
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
