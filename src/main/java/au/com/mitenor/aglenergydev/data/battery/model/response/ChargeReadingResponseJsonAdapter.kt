/*
 * Converts ChargeReadingResponse to and from JSON objects with the keys dateTime, value and state.
 * Each value is handled by an adapter taken from the given Moshi instance at construction. Reading
 * gathers the fields in any order into nullable locals and builds the object only once all three
 * have been seen. Writing emits the three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.battery.model.response

import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChargeReadingResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChargeReadingResponse>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is dateTime, 1 is value and
     * 2 is state.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dateTime", "value", "state")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "dateTime"
    )
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "value"
    )
    private val chargeStateAdapter: JsonAdapter<ChargeState> = moshi.adapter(
        ChargeState::class.java,
        emptySet(),
        "state"
    )
    public override fun toString(): String = "GeneratedJsonAdapter(ChargeReadingResponse)"
    public override fun fromJson(reader: JsonReader): ChargeReadingResponse {
        var dateTime: String? = null
        var value__: Double? = null
        var state: ChargeState? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the earlier value, so
            // {"value":1,"value":2} yields 2.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key fails at once, before the missing-key
                // check after the loop.
                0 -> dateTime = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("dateTime", "dateTime", reader)
                1 -> value__ = this.doubleAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("value__", "value", reader)
                2 -> state = this.chargeStateAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("state", "state", reader)
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, which fails here with a
        // missing-property error naming that key.
        return ChargeReadingResponse(
                dateTime = dateTime ?: throw Util.missingProperty("dateTime", "dateTime",
                reader), value = value__?.toDouble() ?: throw Util.missingProperty("value__", "value",
                reader), state = state ?: throw Util.missingProperty("state", "state", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ChargeReadingResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dateTime")
        this.stringAdapter.toJson(writer, value_.dateTime)
        writer.name("value")
        this.doubleAdapter.toJson(writer, value_.value)
        writer.name("state")
        this.chargeStateAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
}
