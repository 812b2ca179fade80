/*
 * Converts PeriodSummary.Date JSON objects, where day and month are required strings and date is
 * an optional LocalDate. While reading, a bit mask records whether the "date" key was seen. When
 * it was seen, the primary constructor is called directly. When it was not, the class's
 * default-argument constructor is invoked reflectively, so the Kotlin default for date applies
 * instead of null.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate
import java.lang.reflect.Constructor

class PeriodSummary_DateJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodSummary.Date>() {

    /**
     * Indices 0, 1 and 2 correspond to day, month and date.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day", "month", "date")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "day")

    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
        moshi.adapter(LocalDate::class.java, emptySet(), "date")

    /**
     * Holds the default-argument constructor after the first lookup, so the reflection cost is
     * paid only once per adapter.
     */
    @Volatile
    private var constructorRef: Constructor<PeriodSummary.Date>? = null

    override fun fromJson(reader: JsonReader): PeriodSummary.Date {
        var day: String? = null
        var month: String? = null
        var date: LocalDate? = null
        // All bits start set. A set bit means the matching parameter should take its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> day = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day",
                    reader)
                1 -> month = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("month",
                    "month", reader)
                2 -> {
                    date = nullableLocalDateAdapter.fromJson(reader)
                    // Clearing bit 2 marks date as supplied, even when its JSON value was null.
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bit 2 is the only one this code clears, so -5 means date was read. Starting from -1, -1
        // and not 4 gives -5. For example, {"day":"1","month":"2","date":null} takes this branch
        // with date null, while {"day":"1","month":"2"} keeps -1 and goes to else.
        if (mask0 == -5) {
            return PeriodSummary.Date(
                day = day ?: throw Util.missingProperty("day", "day", reader),
                month = month ?: throw Util.missingProperty("month", "month", reader),
                date = date
            )
        } else {
            // The constructor takes the three fields, then the mask, then a marker argument passed
            // as null. Because bit 2 is set, the constructor ignores the null date and uses its
            // default.
            return (constructorRef ?: PeriodSummary.Date::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, LocalDate::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(
                day ?: throw Util.missingProperty("day", "day", reader),
                month ?: throw Util.missingProperty("month", "month", reader),
                date,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PeriodSummary.Date?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        // The date key is always written, even when the Kotlin default left it null.
        writer.beginObject()
        writer.name("day")
        stringAdapter.toJson(writer, value_.day)
        writer.name("month")
        stringAdapter.toJson(writer, value_.month)
        writer.name("date")
        nullableLocalDateAdapter.toJson(writer, value_.date)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PeriodSummary.Date").append(')')
    }
}
