/*
 * Maps a JSON object to and from DeeplinkResponse.Usage, which has four required strings and one
 * optional string, cide. fromJson collects each recognised value into a local variable, using the
 * index that selectName returns from the options table. Unknown names and their values are
 * skipped. Only after the object is closed does it build the result, throwing for any required
 * field that never appeared. toJson writes all five names in a fixed order. The two adapters split
 * the work: one rejects null and the other lets null through.
 */
package au.com.mitenor.aglenergydev.data.deeplink.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeeplinkResponse_UsageJsonAdapter(moshi: Moshi) : JsonAdapter<DeeplinkResponse.Usage>() {
  /**
   * Positions 0 to 4 here are the branch numbers in fromJson, so reordering or inserting a name
   * shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meterType", "contractNumber",
      "resourceType", "address", "cide")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "meterType")

  /**
   * cide gets its own nullable adapter so that a JSON null for it is accepted instead of rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cide")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeeplinkResponse.Usage").append(')') }

  override fun fromJson(reader: JsonReader): DeeplinkResponse.Usage {
    var meterType: String? = null
    var contractNumber: String? = null
    var resourceType: String? = null
    var address: String? = null
    var cide: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears more than once, each read overwrites the variable, so the last value
      // wins.
      when (reader.selectName(options)) {
        0 -> {
          meterType = stringAdapter.fromJson(reader)
          if (meterType == null) {
            throw Util.unexpectedNull("meterType", "meterType", reader)
          }
        }
        1 -> {
          contractNumber = stringAdapter.fromJson(reader)
          if (contractNumber == null) {
            throw Util.unexpectedNull("contractNumber", "contractNumber", reader)
          }
        }
        2 -> {
          resourceType = stringAdapter.fromJson(reader)
          if (resourceType == null) {
            throw Util.unexpectedNull("resourceType", "resourceType", reader)
          }
        }
        3 -> {
          address = stringAdapter.fromJson(reader)
          if (address == null) {
            throw Util.unexpectedNull("address", "address", reader)
          }
        }
        // A null cide and a missing cide both end up as null, and neither raises an error.
        4 -> cide = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The arguments are checked in order, so for {"meterType":"x"} the error names contractNumber,
    // the first missing one, even though resourceType and address are missing too.
    return DeeplinkResponse.Usage(
        meterType = meterType ?: throw Util.missingProperty("meterType", "meterType", reader),
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType",
            reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        cide = cide
      )
  }

  override fun toJson(writer: JsonWriter, value_: DeeplinkResponse.Usage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meterType")
    stringAdapter.toJson(writer, value_.meterType)
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("resourceType")
    stringAdapter.toJson(writer, value_.resourceType)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    // The name is always emitted, but whether a null cide actually appears in the output depends
    // on the writer's serializeNulls setting.
    writer.name("cide")
    nullableStringAdapter.toJson(writer, value_.cide)
    writer.endObject()
  }
}
