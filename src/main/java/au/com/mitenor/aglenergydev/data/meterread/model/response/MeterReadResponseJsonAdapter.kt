/*
 * Converts MeterReadResponse to and from a JSON object with keys meters and howToRead, handing
 * values to a list adapter and a String adapter from Moshi. Reading accepts the keys in any order,
 * skips unknown ones, and fails when either key is null or absent; writing emits both keys in
 * table order.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MeterReadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MeterReadResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "meters",
        "howToRead"
    )

    /**
     * The parameterized List<Meter> type makes Moshi supply a collection adapter that decodes each
     * element with the Meter adapter.
     */
    private val listOfMeterAdapter: JsonAdapter<List<Meter>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Meter::class.java), emptySet(), "meters")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "howToRead")

    public override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("MeterReadResponse").append(')') }
    public override fun fromJson(reader: JsonReader): MeterReadResponse {
        var meters: List<Meter>? = null
        var howToRead: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index in options, or -1, after which both name and
            // value must be skipped to keep the reader positioned on the next key.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> meters = this.listOfMeterAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("meters", "meters", reader)
                1 -> howToRead = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("howToRead", "howToRead", reader)
            }
        }
        reader.endObject()
        // For example, {"meters":[]} passes the loop but throws here because howToRead was never
        // assigned; an empty list itself is accepted.
        return MeterReadResponse(
            meters = meters ?: throw Util.missingProperty("meters", "meters", reader),
            howToRead = howToRead ?: throw Util.missingProperty("howToRead", "howToRead", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: MeterReadResponse?) {
        // Null is rejected outright, so callers that need null output wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meters")
        this.listOfMeterAdapter.toJson(writer, value.meters)
        writer.name("howToRead")
        this.stringAdapter.toJson(writer, value.howToRead)
        writer.endObject()
    }
}
