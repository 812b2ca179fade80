/*
 * Converts JSON objects to and from SelfPoweredDetailsResponse.Reading through Moshi. fromJson
 * takes keys in any order, matches each against the options list and hands the value to a per-type
 * adapter taken from Moshi in the constructor. Unknown keys are skipped. selfPoweredPercentage,
 * solar, battery and grid are required: an explicit null fails at once, and an absent key fails
 * once the object is closed. Only dateTime may be null or absent. toJson always writes the five
 * keys in one fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelfPoweredDetailsResponse_ReadingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfPoweredDetailsResponse.Reading>() {
    /**
     * The position of each name here is the index that selectName returns, and it must match the
     * when branches in fromJson. For example, "solar" is index 2. Reordering this list without
     * changing the branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dateTime",
            "selfPoweredPercentage", "solar", "battery", "grid")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dateTime")

    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "selfPoweredPercentage")

    /**
     * A single adapter serves solar, battery and grid because all three share the
     * EnergyUsageDetails type.
     */
    private val energyUsageDetailsAdapter: JsonAdapter<SelfPoweredDetailsResponse.EnergyUsageDetails> =
            moshi.adapter(SelfPoweredDetailsResponse.EnergyUsageDetails::class.java, emptySet(),
            "solar")

    override fun toString(): String = "GeneratedJsonAdapter(SelfPoweredDetailsResponse.Reading)"

    override fun fromJson(reader: JsonReader): SelfPoweredDetailsResponse.Reading {
        // Each local starts as null so that a key that never appears can be detected after the
        // loop. If a key repeats, the last value wins.
        var dateTime: String? = null
        var selfPoweredPercentage: Float? = null
        var solar: SelfPoweredDetailsResponse.EnergyUsageDetails? = null
        var battery: SelfPoweredDetailsResponse.EnergyUsageDetails? = null
        var grid: SelfPoweredDetailsResponse.EnergyUsageDetails? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dateTime = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for a required field throws here, and the error carries
                // the reader's current path.
                1 -> selfPoweredPercentage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfPoweredPercentage",
                        "selfPoweredPercentage", reader)
                2 -> solar = energyUsageDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solar",
                        "solar", reader)
                3 -> battery = energyUsageDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("battery",
                        "battery", reader)
                4 -> grid = energyUsageDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grid", "grid",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave the value unread, and the next loop pass
                    // would then misread that value as a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required field still null at this point was absent from the object, so
        // missingProperty is thrown instead of a value being built.
        return SelfPoweredDetailsResponse.Reading(
            dateTime = dateTime,
            selfPoweredPercentage = selfPoweredPercentage ?: throw Util.missingProperty("selfPoweredPercentage",
                    "selfPoweredPercentage", reader),
            solar = solar ?: throw Util.missingProperty("solar", "solar", reader),
            battery = battery ?: throw Util.missingProperty("battery", "battery", reader),
            grid = grid ?: throw Util.missingProperty("grid", "grid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SelfPoweredDetailsResponse.Reading?) {
        if (value_ == null) {
            // Null input is rejected because this adapter always writes an object. Callers that
            // need to write null must wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dateTime")
        // The dateTime key is written even when its value is null.
        nullableStringAdapter.toJson(writer, value_.dateTime)
        writer.name("selfPoweredPercentage")
        floatAdapter.toJson(writer, value_.selfPoweredPercentage)
        writer.name("solar")
        energyUsageDetailsAdapter.toJson(writer, value_.solar)
        writer.name("battery")
        energyUsageDetailsAdapter.toJson(writer, value_.battery)
        writer.name("grid")
        energyUsageDetailsAdapter.toJson(writer, value_.grid)
        writer.endObject()
    }
}
