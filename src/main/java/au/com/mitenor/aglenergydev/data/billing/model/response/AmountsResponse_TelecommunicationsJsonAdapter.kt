/*
 * Maps a JSON object to and from AmountsResponse.Telecommunications with Moshi. fromJson walks the
 * keys in whatever order they arrive and finds each key's index in options. It holds each value in
 * a nullable local and builds the object after endObject, requiring every field except
 * extendedPaymentDueDate. toJson writes the same five keys in a fixed order, with paymentUrl last.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class AmountsResponse_TelecommunicationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AmountsResponse.Telecommunications>() {
  /**
   * The index of each name here is the branch number it takes in fromJson, so the order of this
   * list and of the when branches must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("balanceDue", "overdueCharges",
      "hasDirectDebit", "extendedPaymentDueDate", "paymentUrl")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "balanceDue")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasDirectDebit")

  /**
   * Creating this adapter fails if Moshi has no adapter registered for LocalDate.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?>
      = moshi.adapter(LocalDate::class.java, emptySet(), "extendedPaymentDueDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "paymentUrl")

  /**
   * 56 = 21 for the prefix + 34 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("AmountsResponse.Telecommunications").append(')') }

  override fun fromJson(reader: JsonReader): AmountsResponse.Telecommunications {
    // A repeated key overwrites its earlier value, and a null local marks a key not yet read.
    var balanceDue: Double? = null
    var overdueCharges: Double? = null
    var hasDirectDebit: Boolean? = null
    var extendedPaymentDueDate: LocalDate? = null
    var paymentUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          balanceDue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balanceDue",
              "balanceDue", reader)
        }
        1 -> {
          // The Double adapter is shared with balanceDue, and both reject JSON null.
          overdueCharges = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("overdueCharges", "overdueCharges", reader)
        }
        2 -> {
          hasDirectDebit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasDirectDebit", "hasDirectDebit", reader)
        }
        3 -> {
          // This is the only field where a JSON null is accepted and kept.
          extendedPaymentDueDate = nullableLocalDateAdapter.fromJson(reader)
        }
        4 -> {
          // paymentUrl is required and non-null, so an empty object fails, but only at the build
          // step below.
          paymentUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentUrl",
              "paymentUrl", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are checked in constructor order; an object holding only paymentUrl
    // fails first on balanceDue.
    return AmountsResponse.Telecommunications(
        balanceDue = balanceDue ?: throw Util.missingProperty("balanceDue", "balanceDue", reader),
        overdueCharges = overdueCharges ?: throw Util.missingProperty("overdueCharges",
            "overdueCharges", reader),
        hasDirectDebit = hasDirectDebit ?: throw Util.missingProperty("hasDirectDebit",
            "hasDirectDebit", reader),
        extendedPaymentDueDate = extendedPaymentDueDate,
        paymentUrl = paymentUrl ?: throw Util.missingProperty("paymentUrl", "paymentUrl", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AmountsResponse.Telecommunications?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balanceDue")
    doubleAdapter.toJson(writer, value_.balanceDue)
    writer.name("overdueCharges")
    doubleAdapter.toJson(writer, value_.overdueCharges)
    writer.name("hasDirectDebit")
    booleanAdapter.toJson(writer, value_.hasDirectDebit)
    writer.name("extendedPaymentDueDate")
    nullableLocalDateAdapter.toJson(writer, value_.extendedPaymentDueDate)
    writer.name("paymentUrl")
    // paymentUrl is written last, after the possibly null date.
    stringAdapter.toJson(writer, value_.paymentUrl)
    writer.endObject()
  }
}
