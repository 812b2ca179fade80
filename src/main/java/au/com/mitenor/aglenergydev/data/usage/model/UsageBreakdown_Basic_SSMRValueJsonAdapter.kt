/*
 * Converts between a JSON object and an SSMRValue holding one required meterRead, handing the
 * nested object to the MeterRead adapter obtained from Moshi.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.SSMRValue
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.SSMRValue.MeterRead
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UsageBreakdown_Basic_SSMRValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SSMRValue>() {
    /**
     * The only recognised name is meterRead at index 0; every other name returns -1 and is skipped
     * with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "meterRead"
    )

    private val meterReadAdapter: JsonAdapter<MeterRead> =
        moshi.adapter(MeterRead::class.java, emptySet(), "meterRead")

    public override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("UsageBreakdown.Basic.SSMRValue").append(')') }

    public override fun fromJson(reader: JsonReader): SSMRValue {
        var meterRead: MeterRead? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null meterRead fails immediately, while an absent one is reported after the
                // object closes, so {} ends in missingProperty.
                0 -> meterRead = meterReadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meterRead",
                        "meterRead", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SSMRValue(
            meterRead = meterRead ?: throw Util.missingProperty("meterRead", "meterRead", reader)
        )
    }

    /**
     * Writes exactly one name, meterRead, nesting whatever the MeterRead adapter emits.
     */
    public override fun toJson(writer: JsonWriter, value_: SSMRValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meterRead")
        meterReadAdapter.toJson(writer, value_.meterRead)
        writer.endObject()
    }
}
