/*
 * Maps the contract record of the energy billing response to and from JSON, combining String and
 * boolean adapters with adapters for amounts, dates, traits, instalment plans, extended payments
 * and the bill. fromJson walks the object once, storing each recognized key in a nullable local,
 * then enforces required fields when building the Contract. toJson mirrors this by writing all
 * eleven keys in the order of the options table. Six fields are required (contractNumber,
 * resourceType, amounts, hasPendingPayment, isOverdue, bill) and five are optional.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.ExtendedPayment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException

import org.threeten.bp.LocalDate

class BillingDetailsResponse_Energy_Property_ContractJsonAdapter(moshi: Moshi) : JsonAdapter<BillingDetailsResponse.Energy.Property.Contract>() {
    /**
     * The index of each name is its position here, from 0 for contractNumber to 10 for bill. The
     * when branches in fromJson use these same numbers, so inserting a name means renumbering
     * them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contractNumber", "resourceType", "amounts", "hasPendingPayment", "isOverdue", "nextBillDate", "nextPaymentDate", "traits", "instalmentPlan", "extendedPayment", "bill")

    /**
     * Shared by contractNumber and resourceType, both of which are required strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contractNumber")

    private val amountsAdapter: JsonAdapter<AmountsResponse.Energy> = moshi.adapter(AmountsResponse.Energy::class.java, emptySet(), "amounts")

    /**
     * Looked up with the primitive boolean class, and a null from it is still caught by the checks
     * in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasPendingPayment")

    /**
     * One date adapter serves both nextBillDate and nextPaymentDate, and turning JSON into
     * LocalDate relies on whatever adapter the Moshi instance supplies for that class.
     */
    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java, emptySet(),
            "nextBillDate")

    /**
     * Built from a parameterized List<String> type so that Moshi resolves a list adapter with
     * String elements rather than a raw list.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "traits")

    private val nullableDetailedAdapter: JsonAdapter<InstalmentPlan.Detailed?> = moshi.adapter(InstalmentPlan.Detailed::class.java, emptySet(), "instalmentPlan")

    private val nullableExtendedPaymentAdapter: JsonAdapter<ExtendedPayment?> = moshi.adapter(ExtendedPayment::class.java, emptySet(), "extendedPayment")

    private val billAdapter: JsonAdapter<BillResponse.Energy> = moshi.adapter(BillResponse.Energy::class.java, emptySet(), "bill")

    override fun toString(): String = "GeneratedJsonAdapter(BillingDetailsResponse.Energy.Property.Contract)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): BillingDetailsResponse.Energy.Property.Contract {
        var contractNumber: String? = null
        var resourceType: String? = null
        var amounts: AmountsResponse.Energy? = null
        // Booleans are boxed so that null can mark a flag that has not been read yet, which keeps
        // it distinct from false.
        var hasPendingPayment: Boolean? = null
        var isOverdue: Boolean? = null
        var nextBillDate: LocalDate? = null
        var nextPaymentDate: LocalDate? = null
        var traits: List<String>? = null
        var instalmentPlan: InstalmentPlan.Detailed? = null
        var extendedPayment: ExtendedPayment? = null
        var bill: BillResponse.Energy? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields throw unexpectedNull when the key holds null; for example,
                // "isOverdue":null fails at branch 4 even if every other value is valid.
                0 -> contractNumber = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contractNumber", "contractNumber", reader)
                1 -> resourceType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("resourceType", "resourceType", reader)
                2 -> amounts = amountsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amounts", "amounts",
                        reader)
                3 -> hasPendingPayment = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPendingPayment",
                        "hasPendingPayment", reader)
                4 -> isOverdue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOverdue", "isOverdue",
                        reader)
                // Optional fields take the adapter result as is, so null and absence both end up
                // as null.
                5 -> nextBillDate = nullableLocalDateAdapter.fromJson(reader)
                6 -> nextPaymentDate = nullableLocalDateAdapter.fromJson(reader)
                7 -> traits = nullableListOfStringAdapter.fromJson(reader)
                8 -> instalmentPlan = nullableDetailedAdapter.fromJson(reader)
                9 -> extendedPayment = nullableExtendedPaymentAdapter.fromJson(reader)
                // A bill key holding null stops parsing here, before endObject is reached.
                10 -> bill = billAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bill", "bill", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in parameter order, so when several required keys are missing, the first one
        // listed is the one reported; contractNumber would be reported before bill.
        return BillingDetailsResponse.Energy.Property.Contract(
            contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber", "contractNumber", reader),
            resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader),
            amounts = amounts ?: throw Util.missingProperty("amounts", "amounts", reader),
            hasPendingPayment = hasPendingPayment ?: throw Util.missingProperty("hasPendingPayment", "hasPendingPayment",
                    reader),
            isOverdue = isOverdue ?: throw Util.missingProperty("isOverdue", "isOverdue", reader),
            nextBillDate = nextBillDate,
            nextPaymentDate = nextPaymentDate,
            traits = traits,
            instalmentPlan = instalmentPlan,
            extendedPayment =
            extendedPayment,
            bill = bill ?: throw Util.missingProperty("bill", "bill", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BillingDetailsResponse.Energy.Property.Contract?) {
        // A null Contract is rejected with NullPointerException, and nullable use needs the
        // adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contractNumber")
        stringAdapter.toJson(writer, value_.contractNumber)
        writer.name("resourceType")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("amounts")
        amountsAdapter.toJson(writer, value_.amounts)
        writer.name("hasPendingPayment")
        booleanAdapter.toJson(writer, value_.hasPendingPayment)
        writer.name("isOverdue")
        booleanAdapter.toJson(writer, value_.isOverdue)
        writer.name("nextBillDate")
        nullableLocalDateAdapter.toJson(writer, value_.nextBillDate)
        writer.name("nextPaymentDate")
        nullableLocalDateAdapter.toJson(writer, value_.nextPaymentDate)
        writer.name("traits")
        // Optional values reach their adapters even when null, so the writer receives every key
        // name on each call.
        nullableListOfStringAdapter.toJson(writer, value_.traits)
        writer.name("instalmentPlan")
        nullableDetailedAdapter.toJson(writer, value_.instalmentPlan)
        writer.name("extendedPayment")
        nullableExtendedPaymentAdapter.toJson(writer, value_.extendedPayment)
        writer.name("bill")
        billAdapter.toJson(writer, value_.bill)
        writer.endObject()
    }
}
