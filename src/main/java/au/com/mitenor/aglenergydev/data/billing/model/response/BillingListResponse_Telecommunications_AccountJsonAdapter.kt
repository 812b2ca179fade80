/*
 * Converts one telecommunications account JSON object to and from
 * BillingListResponse.Telecommunications.Account. Every field except nextBillIssueDate is
 * required. An explicit null for a required field fails as soon as it is read, and an absent one
 * fails once the object closes. The services and bills lists must be present, but an empty array
 * is accepted. Unknown names are skipped, and toJson always writes all five names in a fixed
 * order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

@Suppress("unused")
class BillingListResponse_Telecommunications_AccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponse.Telecommunications.Account>() {
  /**
   * The positions here (accountNumber=0 through bills=4) are the keys of the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountNumber", "nextBillIssueDate", "paymentDetails",
      "services", "bills")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountNumber")

  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java,
      emptySet(), "nextBillIssueDate")

  private val telecommunicationsAdapter: JsonAdapter<AmountsResponse.Telecommunications> =
      moshi.adapter(AmountsResponse.Telecommunications::class.java, emptySet(), "paymentDetails")

  /**
   * Declared with a non-null list type, so a JSON null for services is rejected below instead of
   * being stored.
   */
  private val listOfTelcoServiceResponseAdapter:
      JsonAdapter<List<TelcoServiceResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      TelcoServiceResponse::class.java), emptySet(), "services")

  private val listOfTelecommunicationsAdapter:
          JsonAdapter<List<BillResponse.Telecommunications>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BillResponse.Telecommunications::class.java), emptySet(), "bills")

  /**
   * For example, {"accountNumber":"9","paymentDetails":{},"services":[],"bills":[]} yields an
   * account with a null nextBillIssueDate and two empty lists, provided the paymentDetails
   * delegate accepts its object.
   */
  override fun fromJson(reader: JsonReader): BillingListResponse.Telecommunications.Account {
    var accountNumber: String? = null
    var nextBillIssueDate: LocalDate? = null
    var paymentDetails: AmountsResponse.Telecommunications? = null
    var services: List<TelcoServiceResponse>? = null
    var bills: List<BillResponse.Telecommunications>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
            "accountNumber", reader)
        // nextBillIssueDate is the only field that may be absent or null.
        1 -> nextBillIssueDate = nullableLocalDateAdapter.fromJson(reader)
        2 -> paymentDetails = telecommunicationsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paymentDetails", "paymentDetails", reader)
        // [] passes this check because only null throws; the list contents are validated by the
        // element adapter.
        3 -> services = listOfTelcoServiceResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("services", "services", reader)
        4 -> bills = listOfTelecommunicationsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bills", "bills", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Closing the object first means the missing-field checks below run only after all of its
    // names have been consumed.
    reader.endObject()
    // Any required field still null here was never sent, so missingProperty reports it with the
    // reader's current path.
    return BillingListResponse.Telecommunications.Account(
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber",
            reader),
        nextBillIssueDate = nextBillIssueDate,
        paymentDetails = paymentDetails ?: throw Util.missingProperty("paymentDetails",
            "paymentDetails", reader),
        services = services ?: throw Util.missingProperty("services", "services", reader),
        bills = bills ?: throw Util.missingProperty("bills", "bills", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BillingListResponse.Telecommunications.Account?) {
    // Writing a null account needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("nextBillIssueDate")
    nullableLocalDateAdapter.toJson(writer, value_.nextBillIssueDate)
    writer.name("paymentDetails")
    telecommunicationsAdapter.toJson(writer, value_.paymentDetails)
    writer.name("services")
    listOfTelcoServiceResponseAdapter.toJson(writer, value_.services)
    writer.name("bills")
    listOfTelecommunicationsAdapter.toJson(writer, value_.bills)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponse.Telecommunications.Account)"
}
