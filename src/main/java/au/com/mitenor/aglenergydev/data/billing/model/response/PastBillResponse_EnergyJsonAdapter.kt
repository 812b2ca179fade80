/*
 * Converts PastBillResponse.Energy to and from a JSON object with Moshi. The String, Double and
 * LocalDate adapters are looked up once from the Moshi instance when the adapter is built, and
 * both fromJson and toJson reuse them. fromJson collects each known key into a local variable and
 * skips unknown keys. It builds the object only after the closing brace, so key order in the input
 * does not matter. All six properties are required and must be non-null.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

public class PastBillResponse_EnergyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PastBillResponse.Energy>() {
    /**
     * The order of names here fixes the indexes that selectName returns in fromJson, so reordering
     * them means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "resourceType",
            "amount",
            "issueDate",
            "startDate",
            "endDate")

    /**
     * One String adapter serves both id and resourceType.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "amount")

    /**
     * Shared by issueDate, startDate and endDate, so the Moshi instance must be able to supply a
     * LocalDate adapter when this class is constructed.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
            emptySet(), "issueDate")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PastBillResponse.Energy").append(')')
    }

    override fun fromJson(reader: JsonReader): PastBillResponse.Energy {
        var id: String? = null
        var resourceType: String? = null
        var amount: Double? = null
        var issueDate: LocalDate? = null
        var startDate: LocalDate? = null
        var endDate: LocalDate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a known key in options, or -1 for any other key. If a
            // key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once with unexpectedNull, which is a
                // separate error from an absent key; absent keys are only detected after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> resourceType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("resourceType", "resourceType", reader)

                2 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                        "amount", reader)

                3 -> issueDate = localDateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("issueDate", "issueDate", reader)

                4 -> startDate = localDateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("startDate", "startDate", reader)

                5 -> endDate = localDateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("endDate", "endDate", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in constructor order. For example, {"id":"a"} reaches endObject
        // and then fails with missingProperty for resourceType, the first absent field.
        return PastBillResponse.Energy(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                resourceType = resourceType ?: throw Util.missingProperty("resourceType",
                        "resourceType", reader),
                amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
                issueDate = issueDate ?: throw Util.missingProperty("issueDate", "issueDate",
                        reader),
                startDate = startDate ?: throw Util.missingProperty("startDate", "startDate",
                        reader),
                endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PastBillResponse.Energy?) {
        if (value_ == null) {
            // A null object is refused rather than written; callers wanting null output must wrap
            // this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("resourceType")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("issueDate")
        localDateAdapter.toJson(writer, value_.issueDate)
        writer.name("startDate")
        localDateAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        localDateAdapter.toJson(writer, value_.endDate)
        writer.endObject()
    }
}
