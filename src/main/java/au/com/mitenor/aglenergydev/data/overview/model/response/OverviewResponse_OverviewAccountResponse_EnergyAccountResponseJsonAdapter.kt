/*
 * Converts between a JSON object and an EnergyAccountResponse for Moshi. fromJson reads each
 * recognised name into a local variable and builds the object only after the whole JSON object has
 * been consumed. Each field is decoded by a delegate adapter obtained from the Moshi instance
 * once, at construction. type, accountNumber and contracts are required: an explicit null or a
 * missing name raises an error. address and tooltip may be null or absent. toJson writes the five
 * names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the when
   * branches in fromJson: "type" is 0 and "tooltip" is 4.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("type", "accountNumber", "address", "contracts", "tooltip")

  /**
   * Shared by type and accountNumber; a JSON null comes back as null, and fromJson turns that into
   * an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "address")

  /**
   * The parameterized List type makes Moshi decode each element with the adapter it resolves for
   * EnergyContractResponse.
   */
  private val listOfEnergyContractResponseAdapter: JsonAdapter<List<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse>>
      =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse::class.java),
      emptySet(), "contracts")

  private val nullableTooltipResponseAdapter: JsonAdapter<TooltipResponse?> =
      moshi.adapter(TooltipResponse::class.java, emptySet(), "tooltip")

  override fun toString(): String =
      "GeneratedJsonAdapter(${"OverviewResponse.OverviewAccountResponse.EnergyAccountResponse"})"

  override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.EnergyAccountResponse {
    // Every local starts null, so after the loop null on a required field can only mean the name
    // never appeared, because an explicit null already threw inside the loop.
    var type: String? = null
    var accountNumber: String? = null
    var address: String? = null
    var contracts: List<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse>? =
        null
    var tooltip: TooltipResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: for {"type":"x","extra":1}, "type" gives 0 and is stored, while "extra" gives -1
      // and its name and value are skipped.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
            "accountNumber", reader)
        2 -> address = nullableStringAdapter.fromJson(reader)
        // If a name repeats, each branch assigns again, so the last occurrence wins.
        3 -> contracts =
            listOfEnergyContractResponseAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("contracts", "contracts", reader)
        4 -> tooltip = nullableTooltipResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reports the first absent required field, checked in the order type, accountNumber,
    // contracts.
    return OverviewResponse.OverviewAccountResponse.EnergyAccountResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber",
            "accountNumber", reader),
        address = address,
        contracts = contracts ?: throw Util.missingProperty("contracts", "contracts", reader),
        tooltip = tooltip
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.EnergyAccountResponse?) {
    // Only non-null values can be written here; a nullable caller must wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("contracts")
    listOfEnergyContractResponseAdapter.toJson(writer, value_.contracts)
    writer.name("tooltip")
    nullableTooltipResponseAdapter.toJson(writer, value_.tooltip)
    writer.endObject()
  }
}
