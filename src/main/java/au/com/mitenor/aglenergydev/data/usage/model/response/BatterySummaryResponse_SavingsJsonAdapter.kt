/*
 * Reads and writes BatterySummaryResponse.Savings, an object with two optional fields and one
 * required field. thisMonthAmount and totalSavings accept null or absence and keep null. detail
 * must be present and non-null, or fromJson throws after reading the object. toJson writes all
 * three keys in a fixed order, including the null ones.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatterySummaryResponse_SavingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BatterySummaryResponse.Savings>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("thisMonthAmount", "totalSavings", "detail")

    /**
     * Double::class.javaObjectType is the boxed java.lang.Double, so the adapter is asked for the
     * boxed type that can carry null, not primitive double.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "thisMonthAmount")

    private val nullableTotalSavingsAdapter: JsonAdapter<BatterySummaryResponse.Savings.TotalSavings?> = moshi.adapter(BatterySummaryResponse.Savings.TotalSavings::class.java, emptySet(), "totalSavings")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "detail")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BatterySummaryResponse.Savings").append(')')
    }

    override fun fromJson(reader: JsonReader): BatterySummaryResponse.Savings {
        var thisMonthAmount: Double? = null
        var totalSavings: BatterySummaryResponse.Savings.TotalSavings? = null
        var detail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check is made, so "thisMonthAmount": null and a missing key both leave
                // it null.
                0 -> thisMonthAmount = nullableDoubleAdapter.fromJson(reader)
                // Like thisMonthAmount, totalSavings stays null when absent or null, and a present
                // object is decoded by the TotalSavings adapter.
                1 -> totalSavings = nullableTotalSavingsAdapter.fromJson(reader)
                // Of the three fields, only detail can throw for an explicit null.
                2 -> detail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail",
                        "detail", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's value is skipped too so that the loop's next selectName
                    // reads a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With only {"detail":"x"} in the input, this builds Savings(null, null, "x").
        return BatterySummaryResponse.Savings(
            thisMonthAmount = thisMonthAmount,
            totalSavings = totalSavings,
            detail = detail ?: throw Util.missingProperty("detail", "detail", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BatterySummaryResponse.Savings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("thisMonthAmount")
        // The key is written even when thisMonthAmount is null, and the null goes to the nullable
        // adapter.
        nullableDoubleAdapter.toJson(writer, value_.thisMonthAmount)
        writer.name("totalSavings")
        nullableTotalSavingsAdapter.toJson(writer, value_.totalSavings)
        writer.name("detail")
        stringAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }
}
