/*
 * Converts one failed energy account entry between JSON and EnergyAccountErrorResponse. fromJson
 * collects type, accountNumber, address and messagingEntryPoint into local nullable variables
 * while it scans the object, and it skips unknown names. It then builds the object and throws if a
 * required field never appeared. toJson writes all four fields in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountErrorResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountErrorResponse>() {

    private val options = JsonReader.Options.of(
        "type",
        "accountNumber",
        "address",
        "messagingEntryPoint"
    )
    /**
     * One non-null String adapter serves all three required fields. The "type" argument only
     * labels the adapter for error messages and does not restrict it to that field.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")
    /**
     * address is the only optional field: both an explicit JSON null and an absent key leave it
     * null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "address")

    override fun toString(): String {
        return "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountErrorResponse)"
    }

    override fun fromJson(reader: JsonReader): OverviewResponse.OverviewAccountResponse.EnergyAccountErrorResponse {
        var type: String? = null
        var accountNumber: String? = null
        var address: String? = null
        var messagingEntryPoint: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails here with unexpectedNull, which names the
                // field. If a key appears twice, the later value overwrites the earlier one.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> accountNumber = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accountNumber", "accountNumber", reader)
                2 -> address = nullableStringAdapter.fromJson(reader)
                3 -> messagingEntryPoint = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("messagingEntryPoint", "messagingEntryPoint", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"failedEnergyAccount","accountNumber":"123"} leaves address null, but
        // it reaches the messagingEntryPoint check unset and throws missingProperty.
        return OverviewResponse.OverviewAccountResponse.EnergyAccountErrorResponse(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber", reader),
            address = address,
            messagingEntryPoint = messagingEntryPoint
                ?: throw Util.missingProperty("messagingEntryPoint", "messagingEntryPoint", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OverviewResponse.OverviewAccountResponse.EnergyAccountErrorResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("accountNumber")
        stringAdapter.toJson(writer, value_.accountNumber)
        writer.name("address")
        // A null address is still passed to the writer. Whether a JSON null appears or the name is
        // dropped depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("messagingEntryPoint")
        stringAdapter.toJson(writer, value_.messagingEntryPoint)
        writer.endObject()
    }
}
