/*
 * Maps a JSON object to and from AmountsResponseRefactored.Telecommunications with Moshi. In
 * fromJson, keys may come in any order: each value goes into a nullable local, chosen by the key's
 * index in options. The object is built only after endObject, so a missing required key is
 * reported after the whole object has been read. Only extendedPaymentDueDate may be absent or
 * null. toJson writes all five keys in one fixed order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

class AmountsResponseRefactored_TelecommunicationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AmountsResponseRefactored.Telecommunications>() {
  /**
   * selectName returns a key's index in this list, so the when branches 0 to 4 in fromJson must
   * follow this exact order; any key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("balanceDue", "overdueCharges",
      "hasDirectDebit", "extendedPaymentDueDate", "payment")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "balanceDue")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasDirectDebit")

  /**
   * Construction fails if the Moshi instance cannot supply an adapter for LocalDate.
   */
  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?>
      = moshi.adapter(LocalDate::class.java, emptySet(), "extendedPaymentDueDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "payment")

  /**
   * Capacity 66 is the exact length of the text: 21 for the prefix, 44 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("AmountsResponseRefactored.Telecommunications").append(')') }

  override fun fromJson(reader: JsonReader): AmountsResponseRefactored.Telecommunications {
    // Null here means the key has not been seen yet; if a key appears twice, the later value
    // overwrites the earlier one.
    var balanceDue: Double? = null
    var overdueCharges: Double? = null
    var hasDirectDebit: Boolean? = null
    var extendedPaymentDueDate: LocalDate? = null
    var payment: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required key throws at once via unexpectedNull, before the
          // missing-key checks run.
          balanceDue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balanceDue",
              "balanceDue", reader)
        }
        1 -> {
          overdueCharges = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("overdueCharges", "overdueCharges", reader)
        }
        2 -> {
          hasDirectDebit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasDirectDebit", "hasDirectDebit", reader)
        }
        3 -> {
          // A JSON null date is stored as null, the same as an absent key.
          extendedPaymentDueDate = nullableLocalDateAdapter.fromJson(reader)
        }
        4 -> {
          payment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment",
              "payment", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key and its whole value are skipped, so extra fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local that is still null here means its key never appeared; the first one in this
    // argument order raises missingProperty.
    return AmountsResponseRefactored.Telecommunications(
        balanceDue = balanceDue ?: throw Util.missingProperty("balanceDue", "balanceDue", reader),
        overdueCharges = overdueCharges ?: throw Util.missingProperty("overdueCharges",
            "overdueCharges", reader),
        hasDirectDebit = hasDirectDebit ?: throw Util.missingProperty("hasDirectDebit",
            "hasDirectDebit", reader),
        extendedPaymentDueDate = extendedPaymentDueDate,
        payment = payment ?: throw Util.missingProperty("payment", "payment", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AmountsResponseRefactored.Telecommunications?) {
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
    // This key is written even when the date is null; the LocalDate adapter decides how a null is
    // written.
    nullableLocalDateAdapter.toJson(writer, value_.extendedPaymentDueDate)
    writer.name("payment")
    stringAdapter.toJson(writer, value_.payment)
    writer.endObject()
  }
}
