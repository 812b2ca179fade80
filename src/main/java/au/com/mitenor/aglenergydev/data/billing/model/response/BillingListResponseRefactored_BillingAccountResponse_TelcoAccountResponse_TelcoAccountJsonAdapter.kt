/*
 * Converts a telco account between a JSON object and the TelcoAccount model using Moshi. The
 * constructor asks the Moshi instance once for a delegate adapter per distinct field type.
 * fromJson matches each key against the options table, passes the value to the matching delegate
 * and holds the results in local variables until the object ends, then builds the model. toJson
 * writes the six keys back through the same delegates. Reading requires type, accountNumber,
 * services and paymentDetails to be present and non-null, while nextBillIssueDate and bills may be
 * missing or null.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

/**
 * A `JsonAdapter` for [BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount].
 */
@Suppress(
    "unused",
    "DEPRECATION"
)
class BillingListResponseRefactored_BillingAccountResponse_TelcoAccountResponse_TelcoAccountJsonAdapter(moshi: Moshi) :
    JsonAdapter<BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount>() {
  /**
   * Names are matched by position, so index 0 is type and index 5 is bills; the when branches in
   * fromJson depend on this order, so any added or reordered name must be changed there too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "accountNumber", "nextBillIssueDate",
      "services", "paymentDetails", "bills")

  /**
   * Shared by type and accountNumber; the name argument is only used by Moshi when it reports a
   * failed adapter lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java, emptySet(),
      "nextBillIssueDate")

  /**
   * Not nullable, so a JSON null for services fails, but an empty array reads as an empty list.
   */
  private val listOfTelcoServiceResponseAdapter: JsonAdapter<List<TelcoServiceResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TelcoServiceResponse::class.java), emptySet(),
      "services")

  /**
   * paymentDetails uses AmountsResponseRefactored.Telecommunications, while bills below holds
   * BillResponse.Telecommunications; these are different classes with the same simple name.
   */
  private val telecommunicationsAdapter: JsonAdapter<AmountsResponseRefactored.Telecommunications> =
      moshi.adapter(AmountsResponseRefactored.Telecommunications::class.java, emptySet(), "paymentDetails")

  private val nullableListOfTelecommunicationsAdapter:
      JsonAdapter<List<BillResponse.Telecommunications>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BillResponse.Telecommunications::class.java), emptySet(), "bills")

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount)"

  override fun fromJson(reader: JsonReader): BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount {
    // Every local starts as null, so after the loop a null required field means its key never
    // appeared.
    var type: String? = null
    var accountNumber: String? = null
    var nextBillIssueDate: LocalDate? = null
    var services: List<TelcoServiceResponse>? = null
    var paymentDetails: AmountsResponseRefactored.Telecommunications? = null
    var bills: List<BillResponse.Telecommunications>? = null

    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key.
      when (reader.selectName(options)) {
        // A JSON null for a required field fails at once with unexpectedNull, which names the
        // field and the reader's path.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
            "accountNumber", reader)
        // There is no null check here, so an explicit null and a missing key both leave
        // nextBillIssueDate null.
        2 -> nextBillIssueDate = nullableLocalDateAdapter.fromJson(reader)
        3 -> services = listOfTelcoServiceResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("services",
            "services", reader)
        4 -> paymentDetails = telecommunicationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentDetails",
            "paymentDetails", reader)
        // Like nextBillIssueDate, bills is optional, so a null or missing array leaves it null
        // rather than empty.
        5 -> bills = nullableListOfTelecommunicationsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value is consumed, nested objects included, so the loop resumes at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in order, so an object holding only type and accountNumber throws
    // missingProperty for services.
    return BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber", reader),
        nextBillIssueDate = nextBillIssueDate,
        services = services ?: throw Util.missingProperty("services", "services", reader),
        paymentDetails = paymentDetails ?: throw Util.missingProperty("paymentDetails", "paymentDetails", reader),
        bills = bills
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount?) {
    // Null is refused so that every write below can dereference value_.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this fixed order, whatever order they were read in.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("nextBillIssueDate")
    nullableLocalDateAdapter.toJson(writer, value_.nextBillIssueDate)
    writer.name("services")
    listOfTelcoServiceResponseAdapter.toJson(writer, value_.services)
    writer.name("paymentDetails")
    telecommunicationsAdapter.toJson(writer, value_.paymentDetails)
    writer.name("bills")
    nullableListOfTelecommunicationsAdapter.toJson(writer, value_.bills)
    writer.endObject()
  }
}
