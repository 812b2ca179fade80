/*
 * Converts SelfPoweredValues.Success to and from a JSON object with five required keys: the string
 * "type" and four Double percentages. fromJson gathers the fields into nullable locals, skips
 * unknown keys and builds the value only after endObject. A null value fails during the loop, and
 * an absent key fails at construction. toJson writes all five keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelfPoweredValues_SuccessJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfPoweredValues.Success>() {
    /**
     * The index of each name must match the when branches below. For example, "batteryPercentage"
     * is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "solarPercentage",
            "selfPoweredPercentage", "batteryPercentage", "gridPercentage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    /**
     * One Double adapter is shared by all four percentage fields.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "solarPercentage")

    override fun toString(): String = "GeneratedJsonAdapter(SelfPoweredValues.Success)"

    /**
     * Example: {"type":"x","solarPercentage":40,"gridPercentage":10,"extra":1} skips "extra" and
     * stores 40.0 and 10.0. After endObject, selfPoweredPercentage is still null, so
     * missingProperty is thrown for it before batteryPercentage is checked.
     */
    override fun fromJson(reader: JsonReader): SelfPoweredValues.Success {
        var type: String? = null
        var solarPercentage: Double? = null
        var selfPoweredPercentage: Double? = null
        var batteryPercentage: Double? = null
        var gridPercentage: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> solarPercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solarPercentage",
                        "solarPercentage", reader)
                2 -> selfPoweredPercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfPoweredPercentage",
                        "selfPoweredPercentage", reader)
                3 -> batteryPercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batteryPercentage",
                        "batteryPercentage", reader)
                4 -> gridPercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gridPercentage",
                        "gridPercentage", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value of an unknown key are consumed so that the next
                    // hasNext starts at a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required checks run in argument order, so the first absent field named in this call
        // is the one reported.
        return SelfPoweredValues.Success(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            solarPercentage = solarPercentage ?: throw Util.missingProperty("solarPercentage",
                    "solarPercentage", reader),
            selfPoweredPercentage = selfPoweredPercentage ?:
                    throw Util.missingProperty("selfPoweredPercentage", "selfPoweredPercentage",
                    reader),
            batteryPercentage = batteryPercentage ?: throw Util.missingProperty("batteryPercentage",
                    "batteryPercentage", reader),
            gridPercentage = gridPercentage ?: throw Util.missingProperty("gridPercentage",
                    "gridPercentage", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SelfPoweredValues.Success?) {
        if (value_ == null) {
            // A null Success cannot be written as an object, so callers must wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("solarPercentage")
        doubleAdapter.toJson(writer, value_.solarPercentage)
        writer.name("selfPoweredPercentage")
        doubleAdapter.toJson(writer, value_.selfPoweredPercentage)
        writer.name("batteryPercentage")
        doubleAdapter.toJson(writer, value_.batteryPercentage)
        writer.name("gridPercentage")
        doubleAdapter.toJson(writer, value_.gridPercentage)
        writer.endObject()
    }
}
