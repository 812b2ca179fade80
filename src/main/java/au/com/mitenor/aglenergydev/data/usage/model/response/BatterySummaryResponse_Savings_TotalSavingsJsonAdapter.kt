/*
 * Reads and writes BatterySummaryResponse.Savings.TotalSavings as an object with two required
 * keys: "since", a LocalDate, and "amount", a Double. The date's text form is whatever the
 * LocalDate adapter supplied by the Moshi instance accepts. fromJson throws if either key is null
 * or absent and ignores any other key. toJson writes since and then amount.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class BatterySummaryResponse_Savings_TotalSavingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BatterySummaryResponse.Savings.TotalSavings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("since", "amount")

    /**
     * LocalDate is the threetenbp type, so the Moshi instance passed in must be able to supply an
     * adapter for it.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java,
      emptySet(), "since")

    /**
     * Double::class.java is the primitive double class, unlike the boxed type used for
     * thisMonthAmount, because amount is required.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(),
      "amount")

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("BatterySummaryResponse.Savings.TotalSavings")
        append(')')
    }

    override fun fromJson(reader: JsonReader): BatterySummaryResponse.Savings.TotalSavings {
        var since: LocalDate? = null
        // amount is held as a nullable Double only so that absence can be told apart from a real
        // 0.0.
        var amount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> since = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("since",
                        "since", reader)
                // A JSON null for amount throws here, even though 0 would be accepted.
                1 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                        "amount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown name and its value are both consumed so that the next iteration
                    // starts on a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input such as {"amount":5.0} reaches this point with since still null and throws for
        // "since".
        return BatterySummaryResponse.Savings.TotalSavings(
            since = since ?: throw Util.missingProperty("since", "since", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BatterySummaryResponse.Savings.TotalSavings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("since")
        localDateAdapter.toJson(writer, value_.since)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
