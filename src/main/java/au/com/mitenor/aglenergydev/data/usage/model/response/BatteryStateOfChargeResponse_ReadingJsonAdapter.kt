/*
 * Converts JSON objects with "dateTime", "value" and "state" keys to and from
 * BatteryStateOfChargeResponse.Reading, delegating each field to an adapter taken from the
 * supplied Moshi instance. fromJson accepts keys in any order, stores them in locals and builds
 * the Reading only once the object is closed. dateTime and value are required and non-null, while
 * state may be null or absent. toJson writes all three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatteryStateOfChargeResponse_ReadingJsonAdapter(
        moshi: Moshi
) : JsonAdapter<BatteryStateOfChargeResponse.Reading>() {
    /**
     * The option indexes 0, 1 and 2 correspond to the branches in fromJson, so reordering these
     * names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dateTime", "value",
            "state")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "dateTime")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            emptySet(), "value")

    private val nullableUsageStateAdapter: JsonAdapter<StateOfChargeDetails.UsageState?> =
            moshi.adapter(StateOfChargeDetails.UsageState::class.java, emptySet(), "state")

    override fun toString(): String = "GeneratedJsonAdapter(BatteryStateOfChargeResponse.Reading)"

    override fun fromJson(reader: JsonReader): BatteryStateOfChargeResponse.Reading {
        var dateTime: String? = null
        var value_: Float? = null
        var state: StateOfChargeDetails.UsageState? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, which reports it differently from a
                // key that is missing.
                0 -> dateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateTime",
                        "dateTime", reader)
                1 -> value_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                // Both an explicit null and an absent key leave state as null.
                2 -> state = nullableUsageStateAdapter.fromJson(reader)
                -1 -> {
                    // When selectName returns -1 for an unknown key, both the name and its value
                    // are skipped, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null means the key never appeared; for example, {"value": 1.5}
        // fails on the missing dateTime.
        return BatteryStateOfChargeResponse.Reading(dateTime = dateTime ?: throw Util.missingProperty("dateTime",
                "dateTime", reader), value = value_ ?: throw Util.missingProperty("value__",
                "value", reader), state = state)
    }

    override fun toJson(writer: JsonWriter, value_: BatteryStateOfChargeResponse.Reading?) {
        // This adapter rejects a null Reading; callers that need to write nulls wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dateTime")
        stringAdapter.toJson(writer, value_.dateTime)
        writer.name("value")
        floatAdapter.toJson(writer, value_.value)
        writer.name("state")
        // The state key is written even when it is null.
        nullableUsageStateAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
}
