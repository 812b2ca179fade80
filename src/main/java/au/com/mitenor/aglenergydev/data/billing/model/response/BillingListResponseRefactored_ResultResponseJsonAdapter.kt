/*
 * Converts between JSON objects and BillingListResponseRefactored.ResultResponse values, reading
 * and writing the optional "telco" and "energy" members. Both members go through one shared nested
 * adapter for ResultResponse.Result, which is obtained once from the Moshi instance at
 * construction. fromJson collects both members into locals and builds the result only after the
 * whole object has been read.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BillingListResponseRefactored_ResultResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingListResponseRefactored.ResultResponse>() {
  /**
   * Index order here must match the when branches in fromJson: "telco" is 0 and "energy" is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("telco", "energy")

  private val nullableResultAdapter:
      JsonAdapter<BillingListResponseRefactored.ResultResponse.Result?> =
      moshi.adapter(BillingListResponseRefactored.ResultResponse.Result::class.java, emptySet(),
      "telco")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("BillingListResponseRefactored.ResultResponse")
      append(')') }

  override fun fromJson(reader: JsonReader): BillingListResponseRefactored.ResultResponse {
    var telco: BillingListResponseRefactored.ResultResponse.Result? = null
    var energy: BillingListResponseRefactored.ResultResponse.Result? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that appears twice overwrites the earlier value, and a missing key leaves the
        // field null, so an empty object {} yields ResultResponse(telco = null, energy = null).
        0 -> telco = nullableResultAdapter.fromJson(reader)
        1 -> energy = nullableResultAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BillingListResponseRefactored.ResultResponse(
        telco = telco,
        energy = energy
    )
  }

  override fun toJson(writer: JsonWriter, value_: BillingListResponseRefactored.ResultResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("telco")
    nullableResultAdapter.toJson(writer, value_.telco)
    writer.name("energy")
    nullableResultAdapter.toJson(writer, value_.energy)
    writer.endObject()
  }
}
