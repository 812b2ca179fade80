/*
 * Reads and writes UsageBreakdown.Basic as a JSON object with the keys unitOfMeasurement,
 * billPeriod, readings and ssmr. Each value is handed to an adapter taken from the Moshi instance
 * at construction. fromJson collects the fields into nullable locals while scanning keys in any
 * order, then checks the required ones once the object is closed. toJson writes all four keys in a
 * fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UsageBreakdown_BasicJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UsageBreakdown.Basic>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must keep this order. The JSON key ssmr fills the ssmrValue property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("unitOfMeasurement", "billPeriod",
            "readings", "ssmr")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "unitOfMeasurement")

    private val billPeriodAdapter: JsonAdapter<UsageBreakdown.Basic.BillPeriod> =
            moshi.adapter(UsageBreakdown.Basic.BillPeriod::class.java, emptySet(),
            "billPeriod")

    private val readingsAdapter: JsonAdapter<List<UsageBreakdown.Basic.Reading>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            UsageBreakdown.Basic.Reading::class.java), emptySet(), "readings")

    /**
     * The element type is nullable because ssmr is optional; it is the only field with no null or
     * missing check.
     */
    private val ssmrValueAdapter: JsonAdapter<UsageBreakdown.Basic.SSMRValue?> =
            moshi.adapter(UsageBreakdown.Basic.SSMRValue::class.java, emptySet(), "ssmrValue")

    public override fun toString(): String = "GeneratedJsonAdapter(" +
            "UsageBreakdown.Basic)"

    public override fun fromJson(reader: JsonReader): UsageBreakdown.Basic {
        var unitOfMeasurement: String? = null
        var billPeriod: UsageBreakdown.Basic.BillPeriod? = null
        var readings: List<UsageBreakdown.Basic.Reading>? = null
        var ssmrValue: UsageBreakdown.Basic.SSMRValue? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and both their name and value are skipped, so extra fields are
            // ignored. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails at once here, while an absent
                // key is caught after the loop.
                0 -> unitOfMeasurement =
                        stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("unitOfMeasurement", "unitOfMeasurement", reader)
                1 -> billPeriod =
                        billPeriodAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("billPeriod", "billPeriod", reader)
                2 -> readings =
                        readingsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("readings", "readings", reader)
                // ssmr treats null and absence alike, leaving ssmrValue null.
                3 -> ssmrValue =
                        ssmrValueAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields that never appeared throw only after endObject, so the whole object is
        // consumed first.
        if (unitOfMeasurement == null) {
            throw Util.missingProperty("unitOfMeasurement", "unitOfMeasurement", reader)
        }
        if (billPeriod == null) {
            throw Util.missingProperty("billPeriod", "billPeriod", reader)
        }
        if (readings == null) {
            throw Util.missingProperty("readings", "readings", reader)
        }
        return UsageBreakdown.Basic(
            unitOfMeasurement = unitOfMeasurement,
            billPeriod = billPeriod,
            readings = readings,
            ssmrValue = ssmrValue
        )
    }

    public override fun toJson(writer: JsonWriter, value_: UsageBreakdown.Basic?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unitOfMeasurement")
        stringAdapter.toJson(writer, value_.unitOfMeasurement)
        writer.name("billPeriod")
        billPeriodAdapter.toJson(writer, value_.billPeriod)
        writer.name("readings")
        readingsAdapter.toJson(writer, value_.readings)
        // The ssmr key is written even when ssmrValue is null; the value is passed to the nullable
        // adapter as is.
        writer.name("ssmr")
        ssmrValueAdapter.toJson(writer, value_.ssmrValue)
        writer.endObject()
    }
}
