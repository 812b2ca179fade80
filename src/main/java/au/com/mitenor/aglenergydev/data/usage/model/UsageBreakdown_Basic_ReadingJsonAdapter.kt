/*
 * Converts between a JSON object and a Reading, with one Moshi adapter each for the date, the
 * nested consumption object and the selection flag. fromJson records in a bitmask whether
 * isSelected arrived. It then builds the Reading through its ordinary constructor, or through
 * Kotlin's default-arguments constructor so the class's own default applies. toJson writes all
 * three fields in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Basic.Reading.Consumption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate
import java.lang.reflect.Constructor

public class UsageBreakdown_Basic_ReadingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Reading>() {
    /**
     * Name order fixes the indices selectName returns: 0 date, 1 consumption, 2 isSelected; any
     * other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "date",
        "consumption",
        "isSelected"
    )

    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java, emptySet(), "date")

    private val consumptionAdapter: JsonAdapter<Consumption> =
        moshi.adapter(Consumption::class.java, emptySet(), "consumption")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

    @Volatile
    private var constructorRef: Constructor<Reading>? = null

    public override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("UsageBreakdown.Basic.Reading").append(')') }

    public override fun fromJson(reader: JsonReader): Reading {
        var localDate: LocalDate? = null
        var consumption: Consumption? = null
        var isSelected: Boolean? = false
        // All bits start set; bit 0x4 stands for the third constructor parameter, isSelected, and
        // is cleared when that field is read, so 0xFFFFFFFB means present and -1 means absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with unexpectedNull; a repeated key
                // overwrites the earlier value.
                0 -> localDate = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
                        "date", reader)
                1 -> consumption = consumptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consumption",
                        "consumption", reader)
                2 -> {
                    isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
                        "isSelected", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xFFFFFFFB.toInt()) {
            // Every field arrived, so the !! cannot fail; date and consumption are still checked
            // for absence.
            return Reading(
                date = localDate ?: throw Util.missingProperty("date", "date", reader),
                consumption = consumption ?: throw Util.missingProperty("consumption", "consumption",
                        reader),
                isSelected = isSelected!!
            )
        } else {
            // isSelected was absent: use the synthetic default-arguments constructor with the mask
            val localConstructor: Constructor<Reading> = this.constructorRef ?:
                    Reading::class.java.getDeclaredConstructor(LocalDate::class.java,
                    Consumption::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // With mask -1 the constructor applies Reading's default for isSelected and ignores
            // the false passed; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                localDate ?: throw Util.missingProperty("date", "date", reader),
                consumption ?: throw Util.missingProperty("consumption", "consumption", reader),
                isSelected,
                mask0,
                null
            )
        }
    }

    /**
     * isSelected is always written, even when it equals the default.
     */
    public override fun toJson(writer: JsonWriter, value_: Reading?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        localDateAdapter.toJson(writer, value_.date)
        writer.name("consumption")
        consumptionAdapter.toJson(writer, value_.consumption)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }
}
