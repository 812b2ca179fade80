/*
 * Maps an energy past-bill entry to and from JSON with Moshi: a type, an address, a list of
 * resource type strings and a list of past energy bills. Three delegate adapters are built once in
 * the constructor and reused on every call, one for strings, one for the string list and one for
 * lists of PastBillResponse.Energy. fromJson walks the object key by key and requires all four
 * fields to be present and non-null. toJson writes them back in the same order as the options
 * table.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for
 * [BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill].
 */
@Suppress(
    "unused",
    "DEPRECATION"
)
class BillingListResponseRefactored_PastBillsResponse_EnergyPastBillsResponse_EnergyPastBillJsonAdapter(moshi: Moshi) :
    JsonAdapter<BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill>() {
  /**
   * Position in this list is the index that selectName returns and that the when branches expect,
   * from 0 for type to 3 for bills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "address", "resourceTypes",
      "bills")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * Built from a parameterized List type, so Moshi supplies a list adapter that reads each element
   * with its String adapter.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "resourceTypes")

  /**
   * Each element of bills is handled by whatever adapter Moshi holds for PastBillResponse.Energy.
   */
  private val listOfEnergyAdapter: JsonAdapter<List<PastBillResponse.Energy>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PastBillResponse.Energy::class.java), emptySet(),
      "bills")

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill)"

  override fun fromJson(reader: JsonReader): BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill {
    var type: String? = null
    var address: String? = null
    var resourceTypes: List<String>? = null
    var bills: List<PastBillResponse.Energy>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        // An empty array is accepted and yields an empty list; only a JSON null is rejected here.
        2 -> resourceTypes = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceTypes",
            "resourceTypes", reader)
        3 -> bills = listOfEnergyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bills",
            "bills", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves its local null, so an object without bills throws missingProperty for
    // bills only after the first three fields pass.
    return BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        resourceTypes = resourceTypes ?: throw Util.missingProperty("resourceTypes", "resourceTypes",
            reader),
        bills = bills ?: throw Util.missingProperty("bills", "bills", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill?) {
    // Refuses null so every write below can dereference value_.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("resourceTypes")
    listOfStringAdapter.toJson(writer, value_.resourceTypes)
    writer.name("bills")
    listOfEnergyAdapter.toJson(writer, value_.bills)
    writer.endObject()
  }
}
