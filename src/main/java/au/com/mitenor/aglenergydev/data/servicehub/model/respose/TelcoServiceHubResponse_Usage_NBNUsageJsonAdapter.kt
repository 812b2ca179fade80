/*
 * Converts NBNUsage values to and from JSON objects with Moshi. fromJson reads keys in any order,
 * routing each through a String, a primitive double or a TelcoServiceStatus adapter, then builds
 * the model once the object closes. All six properties are required. toJson emits them in a fixed
 * order, writing speedCheckUrl under the "speedCheck" key so fromJson can read its own output.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import au.com.mitenor.aglenergydev.data.productholdings.model.TelcoServiceStatus
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.TelcoServiceHubResponse.Usage.NBNUsage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Moshi adapter for [TelcoServiceHubResponse.Usage.NBNUsage].
 * The JSON key "speedCheck" maps to the `speedCheckUrl` property.
 */
class TelcoServiceHubResponse_Usage_NBNUsageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NBNUsage>() {
    /**
     * The index of each name here is what selectName returns, and the branches in fromJson are
     * numbered to match; any change to this list must be mirrored there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "planName", "address", "planMonthlyCost", "serviceStatus", "speedCheck")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * This adapter is requested for the primitive double type, so it reads and writes plain JSON
     * numbers.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "planMonthlyCost")

    private val telcoServiceStatusAdapter: JsonAdapter<TelcoServiceStatus> =
        moshi.adapter(TelcoServiceStatus::class.java, emptySet(), "serviceStatus")

    override fun toString(): String = "GeneratedJsonAdapter(TelcoServiceHubResponse.Usage.NBNUsage)"

    /**
     * Locals begin as null and are filled as keys arrive. A later duplicate key replaces the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): NBNUsage {
        reader.beginObject()
        var type: String? = null
        var planName: String? = null
        var address: String? = null
        // A boxed nullable Double lets absence be told apart from a real value:
        // {"planMonthlyCost":0} stores 0.0 and passes the required check, while an object without
        // the key leaves null and fails it.
        var planMonthlyCost: Double? = null
        var serviceStatus: TelcoServiceStatus? = null
        var speedCheckUrl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                1 -> planName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("planName", "planName", reader)
                2 -> address = stringAdapter.fromJson(reader) ?: throw unexpectedNull("address", "address", reader)
                3 -> planMonthlyCost = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("planMonthlyCost", "planMonthlyCost", reader)
                4 -> serviceStatus = telcoServiceStatusAdapter.fromJson(reader) ?: throw unexpectedNull("serviceStatus", "serviceStatus", reader)
                // Reading the "speedCheck" key fills speedCheckUrl, and a null here is reported
                // under both names.
                5 -> speedCheckUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("speedCheckUrl", "speedCheck", reader)
            }
        }
        reader.endObject()
        // Required checks run in argument order, so when several keys are missing, the first one
        // listed, starting with type, is the one reported.
        return NBNUsage(
            type = type ?: throw missingProperty("type", "type", reader),
            planName = planName ?: throw missingProperty("planName", "planName", reader),
            address = address ?: throw missingProperty("address", "address", reader),
            planMonthlyCost = planMonthlyCost ?: throw missingProperty("planMonthlyCost", "planMonthlyCost", reader),
            serviceStatus = serviceStatus ?: throw missingProperty("serviceStatus", "serviceStatus", reader),
            speedCheckUrl = speedCheckUrl ?: throw missingProperty("speedCheckUrl", "speedCheck", reader)
        )
    }

    /**
     * A null model throws instead of writing JSON null. Every property is written, in this order,
     * regardless of how it was read.
     */
    override fun toJson(writer: JsonWriter, value: NBNUsage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("planName")
        stringAdapter.toJson(writer, value.planName)
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.name("planMonthlyCost")
        doubleAdapter.toJson(writer, value.planMonthlyCost)
        writer.name("serviceStatus")
        telcoServiceStatusAdapter.toJson(writer, value.serviceStatus)
        writer.name("speedCheck")
        stringAdapter.toJson(writer, value.speedCheckUrl)
        writer.endObject()
    }
}
