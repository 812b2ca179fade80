/*
 * Converts one JSON object to and from a WithNoOutstandingBill contract with Moshi, for reading
 * and writing billing responses. fromJson matches each key against a fixed name table, hands the
 * value to one of four shared delegate adapters and keeps it in a local variable. It builds the
 * object only after the whole JSON object has been read. Eight of the nine fields are required and
 * must not be null, while nextBillDate may be absent or null. toJson writes the same keys from the
 * object's properties in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class BillingListResponseRefactored_BillingAccountResponse_EnergyAccountResponse_EnergyAccount_Contract_WithNoOutstandingBillJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the
   * numbered branches in fromJson; for example, "amount" is index 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "resourceType",
      "contractNumber", "amount", "hasPendingPayment", "isOverdue", "isRestricted", "paymentUrl",
      "nextBillDate")

  /**
   * One String adapter serves four fields: type, resourceType, contractNumber and paymentUrl. The
   * "type" argument only names a field in lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "amount")

  /**
   * Shared by the three boolean fields hasPendingPayment, isOverdue and isRestricted.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasPendingPayment")

  /**
   * The only delegate whose result fromJson leaves unchecked, which lets nextBillDate stay null.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "nextBillDate")

  override fun toString(): String = buildString(105) {
      append("GeneratedJsonAdapter(").append("BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill").append(')') }

  override
      fun
      fromJson(reader: JsonReader):
      BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill
      {
    // A null local means the key has not been seen yet. A key that appears twice keeps the later
    // value.
    var type: String? = null
    var resourceType: String? = null
    var contractNumber: String? = null
    var amount: Double? = null
    var hasPendingPayment: Boolean? = null
    var isOverdue: Boolean? = null
    var isRestricted: Boolean? = null
    var paymentUrl: String? = null
    var nextBillDate: LocalDate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here as an unexpected null, which gives a different error
          // from a key that never appears.
          type = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          resourceType = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("resourceType", "resourceType", reader)
        }
        2 -> {
          contractNumber = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("contractNumber", "contractNumber", reader)
        }
        3 -> {
          amount = doubleAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("amount", "amount", reader)
        }
        4 -> {
          hasPendingPayment = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("hasPendingPayment", "hasPendingPayment", reader)
        }
        5 -> {
          isOverdue = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isOverdue", "isOverdue", reader)
        }
        6 -> {
          isRestricted = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isRestricted", "isRestricted", reader)
        }
        7 -> {
          paymentUrl = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("paymentUrl", "paymentUrl", reader)
        }
        8 -> {
          // An explicit null and a missing key both leave nextBillDate null, and neither case
          // throws.
          nextBillDate = nullableLocalDateAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the next hasNext and selectName
          // calls would read a value where they expect a name.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before the required fields are checked, so a missing-property
    // error is only raised for an object that is otherwise complete.
    reader.endObject()
    // Each required field that never appeared throws missingProperty. For example, JSON without
    // "amount" fails here even when every other key is present.
    return BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType",
            reader),
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        hasPendingPayment = hasPendingPayment ?: throw Util.missingProperty("hasPendingPayment",
            "hasPendingPayment", reader),
        isOverdue = isOverdue ?: throw Util.missingProperty("isOverdue", "isOverdue", reader),
        isRestricted = isRestricted ?: throw Util.missingProperty("isRestricted", "isRestricted",
            reader),
        paymentUrl = paymentUrl ?: throw Util.missingProperty("paymentUrl", "paymentUrl", reader),
        nextBillDate = nextBillDate
    )
  }

  override
      fun
      toJson(writer: JsonWriter,
      value_: BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill?) {
    // A null value is rejected, so callers that need to write null must use the nullSafe wrapper
    // this message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine keys are written every time in this order, including nextBillDate, which is passed
    // to its adapter even when it is null.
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
    writer.name("isOverdue")
    booleanAdapter.toJson(writer, value_.isOverdue)
    writer.name("isRestricted")
    booleanAdapter.toJson(writer, value_.isRestricted)
    writer.name("paymentUrl")
    stringAdapter.toJson(writer, value_.paymentUrl)
    writer.name("nextBillDate")
    nullableLocalDateAdapter.toJson(writer, value_.nextBillDate)
    writer.endObject()
  }
}
