/*
 * Converts one energy contract JSON object to and from
 * BillingListResponse.Energy.Property.Contract using Moshi. The constructor asks the Moshi
 * instance for one delegate adapter per field type. fromJson matches each name to an index in the
 * options table, hands the value to the matching delegate, and builds the contract only after the
 * whole object has been read. contractNumber, resourceType, amounts, hasPendingPayment and
 * isOverdue are required: an explicit null fails while reading and an absent name fails at the
 * end, while the other six fields stay null when absent. toJson writes the eleven names in one
 * fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

@Suppress("unused")
class BillingListResponse_Energy_Property_ContractJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponse.Energy.Property.Contract>() {
  /**
   * selectName returns the position of a name in this list, and each branch of the when in
   * fromJson is keyed by that position, so adding or reordering names means renumbering those
   * branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber", "contractImpediment", "resourceType",
      "amounts", "hasPendingPayment", "isOverdue", "nextBillDate", "nextPaymentDate", "traits",
      "instalmentPlan", "bills")

  /**
   * Serves both contractNumber and resourceType, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "contractNumber")

  private val nullableEnergyAdapter: JsonAdapter<ContractImpediment.Energy?> =
      moshi.adapter(ContractImpediment.Energy::class.java, emptySet(), "contractImpediment")

  private val energyAdapter: JsonAdapter<AmountsResponse.Energy> =
      moshi.adapter(AmountsResponse.Energy::class.java, emptySet(), "amounts")

  /**
   * Serves both hasPendingPayment and isOverdue.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasPendingPayment")

  /**
   * Serves both nextBillDate and nextPaymentDate.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
      moshi.adapter(LocalDate::class.java, emptySet(), "nextBillDate")

  /**
   * The parameterized type makes the lookup resolve a list whose elements are read as strings, not
   * a raw List.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "traits")

  private val nullableSummaryAdapter: JsonAdapter<InstalmentPlan.Summary?> =
      moshi.adapter(InstalmentPlan.Summary::class.java, emptySet(), "instalmentPlan")

  private val nullableListOfEnergyAdapter: JsonAdapter<List<BillResponse.Energy>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BillResponse.Energy::class.java),
      emptySet(), "bills")

  /**
   * For example,
   * {"contractNumber":"1","resourceType":"x","amounts":{},"hasPendingPayment":false,"isOverdue":true}
   * gives a contract whose other six fields are null, as long as the amounts delegate accepts its
   * object; dropping isOverdue instead throws missingProperty after the object closes.
   */
  override fun fromJson(reader: JsonReader): BillingListResponse.Energy.Property.Contract {
    // Every local starts at null to mean "not seen yet", which is why even the required fields are
    // declared nullable here.
    var contractNumber: String? = null
    var contractImpediment: ContractImpediment.Energy? = null
    var resourceType: String? = null
    var amounts: AmountsResponse.Energy? = null
    var hasPendingPayment: Boolean? = null
    var isOverdue: Boolean? = null
    var nextBillDate: LocalDate? = null
    var nextPaymentDate: LocalDate? = null
    var traits: List<String>? = null
    var instalmentPlan: InstalmentPlan.Summary? = null
    var bills: List<BillResponse.Energy>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws unexpectedNull at once, which is a
        // different error from the name being absent altogether.
        0 -> contractNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contractNumber",
            "contractNumber", reader)
        // Optional fields take JSON null as-is; if a name repeats, the later value overwrites the
        // earlier one.
        1 -> contractImpediment = nullableEnergyAdapter.fromJson(reader)
        2 -> resourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceType",
            "resourceType", reader)
        3 -> amounts = energyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amounts",
            "amounts", reader)
        4 -> hasPendingPayment = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasPendingPayment", "hasPendingPayment", reader)
        5 -> isOverdue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOverdue",
            "isOverdue", reader)
        6 -> nextBillDate = nullableLocalDateAdapter.fromJson(reader)
        7 -> nextPaymentDate = nullableLocalDateAdapter.fromJson(reader)
        8 -> traits = nullableListOfStringAdapter.fromJson(reader)
        9 -> instalmentPlan = nullableSummaryAdapter.fromJson(reader)
        10 -> bills = nullableListOfEnergyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the whole value, including any nested object or array, so the loop resumes at
          // the next name.
          reader.skipValue()
        }
      }
    }
    // The object is closed before the required checks run, so a missing-field error is raised only
    // after all input for this object has been consumed.
    reader.endObject()
    return BillingListResponse.Energy.Property.Contract(
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        contractImpediment = contractImpediment,
        resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType",
            reader),
        amounts = amounts ?: throw Util.missingProperty("amounts", "amounts", reader),
        hasPendingPayment = hasPendingPayment ?:
            throw Util.missingProperty("hasPendingPayment", "hasPendingPayment", reader),
        isOverdue = isOverdue ?: throw Util.missingProperty("isOverdue", "isOverdue", reader),
        nextBillDate = nextBillDate,
        nextPaymentDate = nextPaymentDate,
        traits = traits,
        instalmentPlan = instalmentPlan,
        bills = bills
    )
  }

  /**
   * A null contract cannot be written here; callers needing nulls must use the nullSafe() wrapper,
   * as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: BillingListResponse.Energy.Property.Contract?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are always written in this order, whereas fromJson accepts them in any order.
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("contractImpediment")
    nullableEnergyAdapter.toJson(writer, value_.contractImpediment)
    writer.name("resourceType")
    stringAdapter.toJson(writer, value_.resourceType)
    writer.name("amounts")
    energyAdapter.toJson(writer, value_.amounts)
    writer.name("hasPendingPayment")
    booleanAdapter.toJson(writer, value_.hasPendingPayment)
    writer.name("isOverdue")
    booleanAdapter.toJson(writer, value_.isOverdue)
    writer.name("nextBillDate")
    nullableLocalDateAdapter.toJson(writer, value_.nextBillDate)
    writer.name("nextPaymentDate")
    nullableLocalDateAdapter.toJson(writer, value_.nextPaymentDate)
    writer.name("traits")
    nullableListOfStringAdapter.toJson(writer, value_.traits)
    writer.name("instalmentPlan")
    nullableSummaryAdapter.toJson(writer, value_.instalmentPlan)
    writer.name("bills")
    nullableListOfEnergyAdapter.toJson(writer, value_.bills)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponse.Energy.Property.Contract)"
}
