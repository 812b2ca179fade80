/*
 * Converts between JSON objects and BillResponse.Energy values with Moshi. The constructor asks
 * the given Moshi for one delegate adapter per field type, and both directions reuse these
 * delegates along with the table of ten known keys. fromJson collects each key into a local and
 * skips unknown keys. It builds the object only after the closing brace, so required keys may come
 * in any order, and a repeated key keeps its last value. toJson writes a name for each of the ten
 * keys in the table's order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import org.threeten.bp.LocalDate

class BillResponse_EnergyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillResponse.Energy>() {
  /**
   * Each name's position in this list is the branch number that selectName returns in fromJson, so
   * reordering or inserting names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "paymentStatus", "amount",
      "includedGST", "startDate", "endDate", "dueDate", "issueDate", "printDocumentNumber",
      "breakdownItems")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      setOf(), "amount")

  /**
   * Asks for the boxed Double type so that a JSON null for includedGST can come back as null. The
   * primitive doubleAdapter above is kept for the required amount.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      setOf(), "includedGST")

  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      setOf(), "startDate")

  /**
   * Requested for the same LocalDate type as localDateAdapter. The difference lies in fromJson,
   * which takes null from this one for dueDate without a check.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java,
      setOf(), "dueDate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "printDocumentNumber")

  /**
   * Builds the List<BillBreakdownItem> type with Types.newParameterizedType so that Moshi can find
   * an adapter for the element type. The whole list may be null or absent.
   */
  private val nullableListOfBillBreakdownItemAdapter:
      JsonAdapter<List<BillBreakdownItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BillBreakdownItem::class.java), setOf(), "breakdownItems")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BillResponse.Energy").append(')') }

  /**
   * A required field throws unexpectedNull when it is present as JSON null, and missingProperty
   * when it is absent. includedGST, dueDate, printDocumentNumber and breakdownItems stay null in
   * either case.
   */
  override fun fromJson(reader: JsonReader): BillResponse.Energy {
    var id: String? = null
    var paymentStatus: String? = null
    var amount: Double? = null
    var includedGST: Double? = null
    var startDate: LocalDate? = null
    var endDate: LocalDate? = null
    var dueDate: LocalDate? = null
    var issueDate: LocalDate? = null
    var printDocumentNumber: String? = null
    var breakdownItems: List<BillBreakdownItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the option index for a known key and -1 for any other.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> paymentStatus = stringAdapter.fromJson(reader) ?: throw
            unexpectedNull("paymentStatus", "paymentStatus", reader)
        2 -> amount = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("amount", "amount",
            reader)
        3 -> includedGST = nullableDoubleAdapter.fromJson(reader)
        4 -> startDate = localDateAdapter.fromJson(reader) ?: throw unexpectedNull("startDate",
            "startDate", reader)
        5 -> endDate = localDateAdapter.fromJson(reader) ?: throw unexpectedNull("endDate",
            "endDate", reader)
        6 -> dueDate = nullableLocalDateAdapter.fromJson(reader)
        7 -> issueDate = localDateAdapter.fromJson(reader) ?: throw unexpectedNull("issueDate",
            "issueDate", reader)
        8 -> printDocumentNumber = nullableStringAdapter.fromJson(reader)
        9 -> breakdownItems = nullableListOfBillBreakdownItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // id is checked through let and the rest inline, in argument order. If id and amount are both
    // missing, the error names id. If only amount and endDate are missing, it names amount.
    return id?.let {
      BillResponse.Energy(
          id = it,
          paymentStatus = paymentStatus ?: throw missingProperty("paymentStatus", "paymentStatus", reader),
          amount = amount ?: throw missingProperty("amount", "amount", reader),
          includedGST = includedGST,
          startDate = startDate ?: throw missingProperty("startDate", "startDate", reader),
          endDate = endDate ?: throw missingProperty("endDate", "endDate", reader),
          dueDate = dueDate,
          issueDate = issueDate ?: throw missingProperty("issueDate", "issueDate", reader),
          printDocumentNumber = printDocumentNumber,
          breakdownItems = breakdownItems
      )
    } ?:  throw missingProperty("id", "id", reader)
  }

  /**
   * Keys are emitted in the same order as the options table. For the four nullable fields, a null
   * is handed to the delegate to write as JSON null, and whether the key stays then depends on the
   * writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: BillResponse.Energy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("paymentStatus")
    stringAdapter.toJson(writer, value_.paymentStatus)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("includedGST")
    nullableDoubleAdapter.toJson(writer, value_.includedGST)
    writer.name("startDate")
    localDateAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    localDateAdapter.toJson(writer, value_.endDate)
    writer.name("dueDate")
    nullableLocalDateAdapter.toJson(writer, value_.dueDate)
    writer.name("issueDate")
    localDateAdapter.toJson(writer, value_.issueDate)
    writer.name("printDocumentNumber")
    nullableStringAdapter.toJson(writer, value_.printDocumentNumber)
    writer.name("breakdownItems")
    nullableListOfBillBreakdownItemAdapter.toJson(writer, value_.breakdownItems)
    writer.endObject()
  }
}
