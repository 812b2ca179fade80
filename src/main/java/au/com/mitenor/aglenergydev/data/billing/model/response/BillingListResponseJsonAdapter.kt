/*
 * Converts a billing list to and from a JSON object whose optional "energy" and "telco" members
 * are delegated to their own adapters. Both members are nullable, so a missing key, an explicit
 * null or an empty object all give a null field. Unknown keys are skipped, and toJson always
 * writes the two keys in the same order.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BillingListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponse>() {
  /**
   * The branch numbers in fromJson follow this order: 0 is "energy", 1 is "telco".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("energy", "telco")

  private val nullableEnergyAdapter: JsonAdapter<BillingListResponse.Energy?> =
      moshi.adapter(BillingListResponse.Energy::class.java, emptySet(), "energy")

  private val nullableTelecommunicationsAdapter: JsonAdapter<BillingListResponse.Telecommunications?>
      = moshi.adapter(BillingListResponse.Telecommunications::class.java, emptySet(), "telco")

  override fun toString(): String = "GeneratedJsonAdapter(BillingListResponse)"

  override fun fromJson(reader: JsonReader): BillingListResponse {
    var energy: BillingListResponse.Energy? = null
    var telco: BillingListResponse.Telecommunications? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> energy = nullableEnergyAdapter.fromJson(reader)
        // If "telco" is repeated, the last occurrence overwrites the earlier ones.
        1 -> telco = nullableTelecommunicationsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unmatched name stays unread after selectName, so it is skipped first and then its
          // value is skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BillingListResponse(
        energy = energy,
        telco = telco
    )
  }

  override fun toJson(writer: JsonWriter, `value`: BillingListResponse?) {
    // Top-level null is rejected here; nullSafe() is needed to serialize a null
    // BillingListResponse.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("energy")
    nullableEnergyAdapter.toJson(writer, value.energy)
    writer.name("telco")
    nullableTelecommunicationsAdapter.toJson(writer, value.telco)
    writer.endObject()
  }
}
