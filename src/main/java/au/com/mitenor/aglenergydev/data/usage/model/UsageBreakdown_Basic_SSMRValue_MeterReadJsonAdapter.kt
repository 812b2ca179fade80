/*
 * Converts between a JSON object and a MeterRead whose single native field is an optional string.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.SSMRValue.MeterRead
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UsageBreakdown_Basic_SSMRValue_MeterReadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MeterRead>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "native"
    )

    /**
     * Nullable adapter: null is accepted here, so no unexpectedNull check follows the read.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "native")

    public override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("UsageBreakdown.Basic.SSMRValue.MeterRead").append(')') }

    public override fun fromJson(reader: JsonReader): MeterRead {
        // Starts null, so {} and {"native":null} both produce MeterRead(native = null).
        var nativeValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nativeValue = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MeterRead(
            native = nativeValue
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MeterRead?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("native")
        // When native is null, the writer's serializeNulls setting decides whether the name is
        // kept with a null value or dropped.
        nullableStringAdapter.toJson(writer, value_.native)
        writer.endObject()
    }
}
