/*
 * Converts ReadingsResponse to and from JSON, reading keys in any order and skipping unknown ones.
 * Each field goes through a sub-adapter from the supplied Moshi instance: the list adapter decodes
 * every readings element as a ChargeReadingResponse, and the Link adapter handles the chargingInfo
 * object. fromJson requires manufacturer, readings, timeZone and chargingInfo, and only
 * eventsCount may be missing or null. toJson writes all five keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.battery.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReadingsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReadingsResponse>() {
    /**
     * Positions must match the when branches in fromJson, and index 4 is the JSON key
     * chargingInfo, which fills the eventsInfo property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("manufacturer", "readings", "timeZone",
            "eventsCount", "chargingInfo")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "manufacturer"
    )
    /**
     * Built from a parameterized List type so that each array element is decoded as a
     * ChargeReadingResponse, and an empty array gives an empty list.
     */
    private val listOfChargeReadingResponseAdapter:
            JsonAdapter<List<ChargeReadingResponse>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ChargeReadingResponse::class.java),
        emptySet(),
        "readings"
    )
    /**
     * Uses the boxed Integer type so that a JSON null decodes to null instead of failing as a
     * primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "eventsCount"
    )
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(
            Link::class.java,
            emptySet(),
            "eventsInfo"
    )
    public override fun toString(): String = "GeneratedJsonAdapter(ReadingsResponse)"
    public override fun fromJson(reader: JsonReader): ReadingsResponse {
        var manufacturer: String? = null
        var readings: List<ChargeReadingResponse>? = null
        var timeZone: String? = null
        var eventsCount: Int? = null
        var eventsInfo: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> manufacturer = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
                1 -> readings = listOfChargeReadingResponseAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("readings", "readings", reader)
                2 -> timeZone = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("timeZone", "timeZone", reader)
                // There is no null check here, so an explicit null and an absent key both leave
                // eventsCount null.
                3 -> eventsCount =
                    nullableIntAdapter.fromJson(reader)
                // The error report gives both the property name eventsInfo and the JSON key
                // chargingInfo.
                4 -> eventsInfo = linkAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("eventsInfo", "chargingInfo", reader)
            }
        }
        reader.endObject()
        // Required values still missing after the whole object is read fail here; for example, a
        // payload lacking timeZone fails even when every other key is present.
        return ReadingsResponse(
                manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer", reader),
                readings = readings ?: throw Util.missingProperty("readings", "readings", reader),
                timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
                eventsCount = eventsCount,
                eventsInfo = eventsInfo ?: throw Util.missingProperty("eventsInfo", "chargingInfo", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ReadingsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("manufacturer")
        this.stringAdapter.toJson(writer, value_.manufacturer)
        writer.name("readings")
        this.listOfChargeReadingResponseAdapter.toJson(writer, value_.readings)
        writer.name("timeZone")
        this.stringAdapter.toJson(writer, value_.timeZone)
        writer.name("eventsCount")
        // A null eventsCount is passed to the writer as a null value, and whether the key appears
        // in the output depends on the writer's serializeNulls setting.
        this.nullableIntAdapter.toJson(writer, value_.eventsCount)
        writer.name("chargingInfo")
        this.linkAdapter.toJson(writer, value_.eventsInfo)
        writer.endObject()
    }
}
