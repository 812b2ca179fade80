/*
 * Converts the nested BillSmoothing contract model to and from JSON with Moshi. fromJson walks the
 * object's names once and matches each against the options table by index. It reads each value
 * through the per-type delegate adapters taken from the Moshi instance and keeps it in a local
 * nullable variable. Only after endObject does it check that all nine were seen, and only then
 * does it call the constructor. toJson writes the nine properties back through the same delegates
 * in a fixed order, and the adapter keeps no state between calls beyond those read-only delegates.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class BillingListResponseRefactored_BillingAccountResponse_EnergyAccountResponse_EnergyAccount_Contract_BillSmoothingJsonAdapter(moshi: Moshi) : JsonAdapter<BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing>() {
    /**
     * Each name's position here is the index selectName returns, so the order must match the
     * branches in fromJson: "type" is 0, "amount" is 3 and "paymentUrl" is 8. Inserting a name in
     * the middle would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "resourceType",
            "contractNumber", "amount", "hasPendingPayment", "billSmoothingAmount", "nextPaymentDate",
            "billSmoothing", "paymentUrl")

    /**
     * One String adapter serves type, resourceType, contractNumber and paymentUrl; the "type" name
     * passed here is just the first of those properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    /**
     * Requested for the primitive double type and shared by amount and billSmoothingAmount.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "amount")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasPendingPayment")

    /**
     * Moshi has no built-in LocalDate support, so this lookup depends on the Moshi instance having
     * an adapter for it registered; without one, constructing this class throws.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
            emptySet(), "nextPaymentDate")

    /**
     * Link is read and written as a nested value by whatever adapter Moshi supplies for that type.
     */
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(),
            "billSmoothing")

    /**
     * Gives the adapter a readable label in logs and error text; 116 is only the starting buffer
     * size, and the builder grows as needed.
     */
    override fun toString(): String = buildString(116) {
            append("GeneratedJsonAdapter(").append("BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing")
              .append(')') }

    /**
     * Reads one JSON object into a BillSmoothing. A property whose JSON value is null raises
     * unexpectedNull at once, naming it. If a key appears twice, the later value wins. Any of the
     * nine keys still absent at the end raises missingProperty, so a partial object never reaches
     * the constructor.
     */
    override fun fromJson(reader: JsonReader): BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing {
        // Locals start null to mean "not seen yet"; the checks before the constructor rely on
        // this.
        var type: String? = null
        var resourceType: String? = null
        var contractNumber: String? = null
        var amount: Double? = null
        var hasPendingPayment: Boolean? = null
        var billSmoothingAmount: Double? = null
        var nextPaymentDate: LocalDate? = null
        var billSmoothing: Link? = null
        var paymentUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> resourceType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("resourceType", "resourceType", reader)
                2 -> contractNumber = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contractNumber", "contractNumber", reader)
                3 -> amount = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("amount", "amount", reader)
                4 -> hasPendingPayment = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("hasPendingPayment", "hasPendingPayment", reader)
                5 -> billSmoothingAmount = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("billSmoothingAmount", "billSmoothingAmount", reader)
                6 -> nextPaymentDate = localDateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("nextPaymentDate", "nextPaymentDate", reader)
                7 -> billSmoothing = linkAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("billSmoothing", "billSmoothing", reader)
                8 -> paymentUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("paymentUrl", "paymentUrl", reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name and
                    // then its whole value, including nested objects or arrays, are skipped. For
                    // example, {"extra":{"a":1}} is passed over and reading continues with the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader is positioned just after this object.
        reader.endObject()
        // Arguments go positionally in the constructor's order, each unwrapped or rejected with
        // missingProperty, which reports the first absent property in that order.
        return BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing(
                type ?: throw Util.missingProperty("type", "type", reader),
                resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader),
                contractNumber ?: throw Util.missingProperty("contractNumber", "contractNumber",
                        reader),
                amount ?: throw Util.missingProperty("amount", "amount", reader),
                hasPendingPayment ?: throw Util.missingProperty("hasPendingPayment",
                        "hasPendingPayment", reader),
                billSmoothingAmount ?: throw Util.missingProperty("billSmoothingAmount",
                        "billSmoothingAmount", reader),
                nextPaymentDate ?: throw Util.missingProperty("nextPaymentDate",
                        "nextPaymentDate", reader),
                billSmoothing ?: throw Util.missingProperty("billSmoothing", "billSmoothing",
                        reader),
                paymentUrl ?: throw Util.missingProperty("paymentUrl", "paymentUrl", reader)
                )
    }

    /**
     * Writes all nine properties in the same order as options, each through its delegate adapter.
     */
    override fun toJson(writer: JsonWriter,
            value_: BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing?) {
        // A null root value cannot be written here; callers that need to emit JSON null must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("resourceType")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("contractNumber")
        stringAdapter.toJson(writer, value_.contractNumber)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("hasPendingPayment")
        booleanAdapter.toJson(writer, value_.hasPendingPayment)
        writer.name("billSmoothingAmount")
        doubleAdapter.toJson(writer, value_.billSmoothingAmount)
        writer.name("nextPaymentDate")
        localDateAdapter.toJson(writer, value_.nextPaymentDate)
        writer.name("billSmoothing")
        // The Link delegate writes a nested JSON value inside this object.
        linkAdapter.toJson(writer, value_.billSmoothing)
        writer.name("paymentUrl")
        stringAdapter.toJson(writer, value_.paymentUrl)
        writer.endObject()
    }
}
