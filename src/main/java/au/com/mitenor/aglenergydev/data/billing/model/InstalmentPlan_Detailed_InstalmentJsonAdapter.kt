/*
 * Converts one Instalment, made of an amount, a due date and a status, to and from a JSON object
 * whose three keys are all required. fromJson collects each known key's value into a nullable
 * local through the matching child adapter and skips anything else. It constructs the Instalment
 * only after the object closes, throwing if any value was null or absent. toJson writes the three
 * keys back in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Detailed.Instalment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class InstalmentPlan_Detailed_InstalmentJsonAdapter(
    moshi: Moshi) : JsonAdapter<Instalment>() {

    private val options: JsonReader.Options = JsonReader.Options.of("amount", "dueDate", "status")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(),
        "amount")

    /**
     * The date's JSON form is decided by whatever LocalDate adapter the Moshi instance supplies at
     * construction, not by this class.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, emptySet(),
        "dueDate")

    /**
     * Instalment.Status is a separate type from Detailed.Status, so it needs its own adapter.
     */
    private val statusAdapter: JsonAdapter<Instalment.Status> = moshi.adapter(
        Instalment.Status::class.java, emptySet(), "status")

    override fun toString(): String = "GeneratedJsonAdapter(InstalmentPlan.Detailed.Instalment)"

    override fun fromJson(reader: JsonReader): Instalment {
        var amount: Double? = null
        var dueDate: LocalDate? = null
        var status: Instalment.Status? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Key order does not matter: {"status":…,"amount":12.5,"dueDate":…} maps to indices 2,
            // 0 and 1 and fills the same locals as any other order.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A present-but-null value fails here with unexpectedNull; absent keys are caught
                // later by missingProperty.
                0 -> amount = doubleAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("amount", "amount", reader)
                1 -> dueDate = localDateAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("dueDate", "dueDate", reader)
                2 -> status = statusAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("status", "status", reader)
            }
        }
        reader.endObject()
        // The checks run in the order amount, dueDate, status, so when several keys are missing
        // the error names amount.
        return Instalment(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            dueDate = dueDate ?: throw Util.missingProperty("dueDate", "dueDate", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Instalment?) {
        // Null is rejected rather than written as JSON null; wrap the adapter with nullSafe() for
        // nullable use.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("dueDate")
        localDateAdapter.toJson(writer, value_.dueDate)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
