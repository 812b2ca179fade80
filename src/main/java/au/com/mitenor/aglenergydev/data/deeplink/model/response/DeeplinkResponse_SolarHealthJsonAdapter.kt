/*
 * Converts a JSON object to and from DeeplinkResponse.SolarHealth, whose only field is the
 * required string contractNumber. fromJson walks the object one name at a time and matches each
 * name against the options table. It skips any other name together with its value. It throws if
 * contractNumber is JSON null or absent. toJson writes that one field back as a one-member object.
 */
package au.com.mitenor.aglenergydev.data.deeplink.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeeplinkResponse_SolarHealthJsonAdapter(moshi: Moshi) : JsonAdapter<DeeplinkResponse.SolarHealth>() {
  /**
   * Index 0 in this table is what selectName returns for contractNumber, so it must stay in step
   * with the 0 branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "contractNumber")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DeeplinkResponse.SolarHealth").append(')') }

  override fun fromJson(reader: JsonReader): DeeplinkResponse.SolarHealth {
    var contractNumber: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contractNumber = stringAdapter.fromJson(reader)
          // An explicit JSON null fails here with unexpectedNull, while a key that never appears
          // fails later with missingProperty.
          if (contractNumber == null) {
            throw Util.unexpectedNull("contractNumber", "contractNumber", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after endObject, so the whole object is consumed before the error is
    // raised.
    return DeeplinkResponse.SolarHealth(
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: DeeplinkResponse.SolarHealth?) {
    // Null values are refused outright, so callers that may hold null must use the nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.endObject()
  }
}
