/*
 * Converts between JSON objects and BillResponse.Telecommunications values with Moshi. Four
 * delegate adapters, resolved once in the constructor, are shared by fromJson and toJson, and the
 * options table maps each of the eight keys to a branch index. Every field is required. fromJson
 * rejects a JSON null as soon as it is read, but rejects a missing key only after the object has
 * closed. toJson writes all eight keys in the table's order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import org.threeten.bp.LocalDate

class BillResponse_TelecommunicationsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillResponse.Telecommunications>() {
  /**
   * A name's position here equals its branch number in fromJson's when, so the two must change
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sourceSystem", "identifier",
      "paymentStatus", "amount", "issueDate", "dueDate", "isOverdue", "isCarriedForward")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "sourceSystem")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      setOf(), "amount")

  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      setOf(), "issueDate")

  /**
   * Shared by isOverdue and isCarriedForward. Each must hold a JSON true or false when read.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(), "isOverdue")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("BillResponse.Telecommunications").append(')') }

  /**
   * Values build up in nullable locals, so the key order in the JSON does not matter, and a
   * repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): BillResponse.Telecommunications {
    var sourceSystem: String? = null
    var identifier: String? = null
    var paymentStatus: String? = null
    var amount: Double? = null
    var issueDate: LocalDate? = null
    var dueDate: LocalDate? = null
    var isOverdue: Boolean? = null
    var isCarriedForward: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means a key outside the options table. Its name and value are skipped so
      // that extra fields do not fail parsing.
      when (reader.selectName(options)) {
        0 -> sourceSystem = stringAdapter.fromJson(reader) ?: throw unexpectedNull("sourceSystem",
            "sourceSystem", reader)
        1 -> identifier = stringAdapter.fromJson(reader) ?: throw unexpectedNull("identifier",
            "identifier", reader)
        2 -> paymentStatus = stringAdapter.fromJson(reader) ?: throw
            unexpectedNull("paymentStatus", "paymentStatus", reader)
        3 -> amount = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("amount", "amount",
            reader)
        4 -> issueDate = localDateAdapter.fromJson(reader) ?: throw unexpectedNull("issueDate",
            "issueDate", reader)
        // dueDate goes through the non-null localDateAdapter, so a JSON null due date throws here,
        // whereas the energy adapter accepts it.
        5 -> dueDate = localDateAdapter.fromJson(reader) ?: throw unexpectedNull("dueDate", "dueDate",
            reader)
        6 -> isOverdue = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isOverdue",
            "isOverdue", reader)
        7 -> isCarriedForward = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isCarriedForward",
            "isCarriedForward", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in argument order. A body lacking both identifier and dueDate fails on
    // identifier, and one lacking only isOverdue and isCarriedForward fails on isOverdue.
    return BillResponse.Telecommunications(
        sourceSystem = sourceSystem ?: throw missingProperty("sourceSystem", "sourceSystem", reader),
        identifier = identifier ?: throw missingProperty("identifier", "identifier", reader),
        paymentStatus = paymentStatus ?: throw missingProperty("paymentStatus", "paymentStatus", reader),
        amount = amount ?: throw missingProperty("amount", "amount", reader),
        issueDate = issueDate ?: throw missingProperty("issueDate", "issueDate", reader),
        dueDate = dueDate ?: throw missingProperty("dueDate", "dueDate", reader),
        isOverdue = isOverdue ?: throw missingProperty("isOverdue", "isOverdue", reader),
        isCarriedForward = isCarriedForward ?: throw missingProperty("isCarriedForward",
            "isCarriedForward", reader)
    )
  }

  /**
   * No field is null-checked while writing, because every property passed to the delegates is
   * non-null. A null value_ is refused unless this adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: BillResponse.Telecommunications?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sourceSystem")
    stringAdapter.toJson(writer, value_.sourceSystem)
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("paymentStatus")
    stringAdapter.toJson(writer, value_.paymentStatus)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("issueDate")
    localDateAdapter.toJson(writer, value_.issueDate)
    writer.name("dueDate")
    localDateAdapter.toJson(writer, value_.dueDate)
    writer.name("isOverdue")
    booleanAdapter.toJson(writer, value_.isOverdue)
    writer.name("isCarriedForward")
    booleanAdapter.toJson(writer, value_.isCarriedForward)
    writer.endObject()
  }
}
