/*
 * Converts Property.Contract objects to and from JSON objects with the keys contractNumber and
 * resourceType. One String adapter reads and writes both fields. Unknown keys are skipped,
 * explicit nulls throw unexpectedNull, and a key that never appears throws missingProperty once
 * the object has closed.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** GENERATED - DO NOT MODIFY BY HAND */
internal class Property_ContractJsonAdapter(moshi: Moshi) : JsonAdapter<Property.Contract>() {

  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber", "resourceType")

  /**
   * This adapter is shared by both fields, even though it is requested under the contractNumber
   * name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contractNumber")

  override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(Property.Contract)") }

  override fun fromJson(reader: JsonReader): Property.Contract {
    reader.beginObject()
    var contractNumber: String? = null
    var resourceType: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          contractNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contractNumber",
              "contractNumber", reader)
        1 ->
          resourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceType",
              "resourceType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both values are checked only here, after endObject. So an object with only contractNumber
    // fails with missingProperty for resourceType.
    return Property.Contract(
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber", "contractNumber", reader),
        resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Property.Contract?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("resourceType")
    stringAdapter.toJson(writer, value_.resourceType)
    writer.endObject()
  }
}
