/*
 * Reads and writes TelcoServiceResponse as a JSON object through Moshi, using two String adapters.
 * The nullable adapter handles address and mobileNumber, and the non-null one handles type and
 * status. fromJson treats an absent or null address or mobileNumber as null, but throws when type
 * or status is null or missing.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TelcoServiceResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TelcoServiceResponse>() {
    /**
     * The index of each name here must match its branch in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "address",
            "mobileNumber",
            "type",
            "status")

    /**
     * Both adapters are built for String. This one is typed String? so that a JSON null can be
     * stored without error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TelcoServiceResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TelcoServiceResponse {
        var address: String? = null
        var mobileNumber: String? = null
        var type: String? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An absent key and an explicit null both leave address as null, with no error.
                0 -> address = nullableStringAdapter.fromJson(reader)
                1 -> mobileNumber = nullableStringAdapter.fromJson(reader)
                // A JSON null for type throws at once, before the rest of the object is read.
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)

                3 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are skipped, so extra server fields are
                    // ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only type and status are checked for absence. For example, {"type":"x"} fails on status,
        // while a missing address simply stays null.
        return TelcoServiceResponse(
                address = address,
                mobileNumber = mobileNumber,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TelcoServiceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        // Null address and mobileNumber pass through the nullable adapter instead of throwing.
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("mobileNumber")
        nullableStringAdapter.toJson(writer, value_.mobileNumber)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
