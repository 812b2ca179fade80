/*
 * Reads and writes OutstandingBill.Energy as a JSON object with keys id, startDate, endDate and
 * dueDate, using whatever String and LocalDate adapters the given Moshi instance supplies. The
 * first three fields must be present and non-null, while dueDate may be missing or null. Parsing
 * collects each field into a nullable local and builds Energy only after the object closes;
 * writing emits all four names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

public class OutstandingBill_EnergyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OutstandingBill.Energy>() {
    /**
     * Indices 0 to 3 match the branches in fromJson's when, so reordering these names means
     * changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "startDate", "endDate",
            "dueDate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val localDateAdapter: JsonAdapter<LocalDate> =
            moshi.adapter(LocalDate::class.java, emptySet(), "startDate")

    /**
     * Same LocalDate lookup as localDateAdapter but typed to allow null; only dueDate uses it.
     */
    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
            moshi.adapter(LocalDate::class.java, emptySet(), "dueDate")

    public override fun toString(): String = "GeneratedJsonAdapter(OutstandingBill.Energy)"

    public override fun fromJson(reader: JsonReader): OutstandingBill.Energy {
        var id: String? = null
        var startDate: LocalDate? = null
        var endDate: LocalDate? = null
        var dueDate: LocalDate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id throws here rather than being treated as missing.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> startDate = localDateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("startDate", "startDate", reader)
                2 -> endDate = localDateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("endDate", "endDate", reader)
                // Unlike the other fields, a null is stored as is, so "dueDate":null and a missing
                // dueDate both leave dueDate null.
                3 -> dueDate = nullableLocalDateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of id, startDate or endDate never seen throws missingProperty; an object with only
        // those three builds an Energy whose dueDate is null.
        return OutstandingBill.Energy(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
            endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
            dueDate = dueDate
        )
    }

    public override fun toJson(writer: JsonWriter, value_: OutstandingBill.Energy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("startDate")
        localDateAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        localDateAdapter.toJson(writer, value_.endDate)
        writer.name("dueDate")
        nullableLocalDateAdapter.toJson(writer, value_.dueDate)
        writer.endObject()
    }
}
