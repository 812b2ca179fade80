/*
 * Converts one telecommunications account to and from JSON. "accountNumber", "paymentDetails",
 * "services" and "bill" are required, and "nextBillIssueDate" may be null or absent. The
 * constructor looks up all five member adapters from the Moshi instance once, and fromJson and
 * toJson reuse them. fromJson can fail at two points: during the loop when a required key holds an
 * explicit null, and after endObject when a required key never appeared.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class BillingDetailsResponse_Telecommunications_AccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingDetailsResponse.Telecommunications.Account>() {
  /**
   * The index of each name here is the branch number in fromJson, so reordering this list means
   * renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountNumber", "nextBillIssueDate", "paymentDetails", "services", "bill")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountNumber")

  /**
   * Dates are parsed by whatever adapter the Moshi instance supplies for LocalDate; this class
   * does no date parsing itself.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
      moshi.adapter(LocalDate::class.java, emptySet(), "nextBillIssueDate")

  private val telecommunicationsAdapter: JsonAdapter<AmountsResponse.Telecommunications> =
      moshi.adapter(AmountsResponse.Telecommunications::class.java, emptySet(),
      "paymentDetails")

  /**
   * The parameterized List type makes Moshi supply a collection adapter that reads each array
   * element with the TelcoServiceResponse adapter.
   */
  private val listOfTelcoServiceResponseAdapter:
      JsonAdapter<List<TelcoServiceResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java, TelcoServiceResponse::class.java), emptySet(),
      "services")

  private val billAdapter: JsonAdapter<BillResponse.Telecommunications> =
      moshi.adapter(BillResponse.Telecommunications::class.java, emptySet(), "bill")

  override fun toString(): String =
      "GeneratedJsonAdapter(BillingDetailsResponse.Telecommunications.Account)"

  override
      fun fromJson(reader: JsonReader): BillingDetailsResponse.Telecommunications.Account {
    // Every local starts as null, so after the loop null means either "key absent" or, for
    // nextBillIssueDate only, "explicit null".
    var accountNumber: String? = null
    var nextBillIssueDate: LocalDate? = null
    var paymentDetails: AmountsResponse.Telecommunications? = null
    var services: List<TelcoServiceResponse>? = null
    var bill: BillResponse.Telecommunications? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key throws at once, before the rest of the object is
        // read, so {"accountNumber": null, ...} fails on this branch.
        0 -> accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "accountNumber", "accountNumber", reader)
        1 -> nextBillIssueDate = nullableLocalDateAdapter.fromJson(reader)
        2 -> paymentDetails = telecommunicationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "paymentDetails", "paymentDetails", reader)
        3 -> services = listOfTelcoServiceResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "services", "services", reader)
        4 -> bill = billAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bill", "bill", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared fail here, after the whole object is consumed. For
    // example, {"accountNumber":"A1","paymentDetails":{},"services":[]} gets through the loop but
    // throws missingProperty for "bill". Adding "bill":{} would succeed with nextBillIssueDate =
    // null.
    return BillingDetailsResponse.Telecommunications.Account(
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber", reader),
        nextBillIssueDate = nextBillIssueDate,
        paymentDetails = paymentDetails ?: throw Util.missingProperty("paymentDetails", "paymentDetails", reader),
        services = services ?: throw Util.missingProperty("services", "services", reader),
        bill = bill ?: throw Util.missingProperty("bill", "bill", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter,
      `value`: BillingDetailsResponse.Telecommunications.Account?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order they arrived in; whether the null
    // nextBillIssueDate is emitted depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value.accountNumber)
    writer.name("nextBillIssueDate")
    nullableLocalDateAdapter.toJson(writer, value.nextBillIssueDate)
    writer.name("paymentDetails")
    telecommunicationsAdapter.toJson(writer, value.paymentDetails)
    writer.name("services")
    listOfTelcoServiceResponseAdapter.toJson(writer, value.services)
    writer.name("bill")
    billAdapter.toJson(writer, value.bill)
    writer.endObject()
  }
}
