/*
 * Reads and writes threeten LocalDate values as JSON strings. Reading parses with ISO_DATE, which
 * also accepts a trailing offset, while writing emits only the local date.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class LocalDateJsonAdapter : JsonAdapter<LocalDate>() {
    override fun fromJson(reader: JsonReader) = LocalDate.parse(reader.nextString(), DateTimeFormatter.ISO_DATE)

    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        writer.value(DateTimeFormatter.ISO_LOCAL_DATE.format(value))
    }
}
