/*
 * Converts BatteryStateOfChargeResponse to and from JSON with Moshi, getting one adapter per field
 * type from the Moshi instance given to the constructor. Reading accepts keys in any order,
 * collects them into nullable locals and then builds the data class, throwing if a required key is
 * absent or null. Writing emits all six keys in a fixed order and leaves each value to its
 * adapter.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BatteryStateOfChargeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BatteryStateOfChargeResponse>() {
    /**
     * The key order here sets the indexes that selectName returns, so the when branches in
     * fromJson must match it: timeZone is 0 and findMore is 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "timeZone", "manufacturer", "maxReadings", "eventsCount", "readings",
            "findMore",
        )

    /**
     * One non-null String adapter serves both timeZone and manufacturer; the field name passed
     * last only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(),
            "timeZone",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java, emptySet(),
            "maxReadings",
        )

    /**
     * Int::class.javaObjectType asks for the boxed Integer type rather than the primitive used by
     * intAdapter, so eventsCount can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType, emptySet(),
            "eventsCount",
        )

    /**
     * Types.newParameterizedType builds List<Reading> at runtime so that Moshi resolves an element
     * adapter for Reading.
     */
    private val listOfReadingAdapter: JsonAdapter<List<BatteryStateOfChargeResponse.Reading>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BatteryStateOfChargeResponse.Reading::class.java,
            ),
            emptySet(),
            "readings",
        )

    private val learnMoreAdapter: JsonAdapter<BatteryStateOfChargeResponse.LearnMore> =
        moshi.adapter(
            BatteryStateOfChargeResponse.LearnMore::class.java,
            emptySet(),
            "findMore",
        )

    override fun toString(): String = "GeneratedJsonAdapter(BatteryStateOfChargeResponse)"

    override fun fromJson(reader: JsonReader): BatteryStateOfChargeResponse {
        // Every local starts as null, so a local that is still null after the loop shows that its
        // key never appeared.
        var timeZone: String? = null
        var manufacturer: String? = null
        var maxReadings: Int? = null
        var eventsCount: Int? = null
        var readings: List<BatteryStateOfChargeResponse.Reading>? = null
        var findMore: BatteryStateOfChargeResponse.LearnMore? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching index in options, or -1 for an unknown key; a key seen
            // twice is read twice and the later value wins.
            when (reader.selectName(options)) {
                0 ->
                    timeZone =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "timeZone",
                            "timeZone",
                            reader,
                        )
                1 ->
                    manufacturer =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "manufacturer",
                            "manufacturer",
                            reader,
                        )
                2 ->
                    maxReadings =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxReadings",
                            "maxReadings",
                            reader,
                        )
                // There is no null check here, so a JSON null and a missing key both leave
                // eventsCount null.
                3 -> eventsCount = nullableIntAdapter.fromJson(reader)
                4 ->
                    readings =
                        listOfReadingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "readings",
                            "readings",
                            reader,
                        )
                5 ->
                    findMore =
                        learnMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "findMore",
                            "findMore",
                            reader,
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned, so an extra
                    // key such as "unit" is ignored and does not cause a failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields throw missingProperty here only when their key never appeared, because
        // explicit nulls were already rejected in the loop; for example, a body without findMore
        // fails at this point.
        return BatteryStateOfChargeResponse(
            timeZone =
                timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
            manufacturer =
                manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer", reader),
            maxReadings =
                maxReadings ?: throw Util.missingProperty("maxReadings", "maxReadings", reader),
            eventsCount = eventsCount,
            readings =
                readings ?: throw Util.missingProperty("readings", "readings", reader),
            findMore =
                findMore ?: throw Util.missingProperty("findMore", "findMore", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BatteryStateOfChargeResponse?,
    ) {
        // Refuses a null root value instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timeZone")
        stringAdapter.toJson(writer, value_.timeZone)
        writer.name("manufacturer")
        stringAdapter.toJson(writer, value_.manufacturer)
        writer.name("maxReadings")
        intAdapter.toJson(writer, value_.maxReadings)
        writer.name("eventsCount")
        // The eventsCount key is written even when its value is null, and the boxed adapter writes
        // that value.
        nullableIntAdapter.toJson(writer, value_.eventsCount)
        writer.name("readings")
        listOfReadingAdapter.toJson(writer, value_.readings)
        writer.name("findMore")
        learnMoreAdapter.toJson(writer, value_.findMore)
        writer.endObject()
    }
}
