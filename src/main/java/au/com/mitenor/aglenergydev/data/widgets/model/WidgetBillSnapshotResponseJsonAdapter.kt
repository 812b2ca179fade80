/*
 * Converts WidgetBillSnapshotResponse to and from a JSON object using Moshi. fromJson reads keys
 * in any order and matches each against options by index. It holds the values in nullable locals
 * and builds the object only after endObject. toJson writes all ten keys back in a fixed order.
 * Two String adapters, fetched from the Moshi instance once in the constructor, handle every
 * value: one is for required fields and one is for optional fields.
 */
package au.com.mitenor.aglenergydev.data.widgets.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class WidgetBillSnapshotResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WidgetBillSnapshotResponse>() {
  /**
   * The order of keys here fixes the index that selectName returns, so the branch numbers in
   * fromJson must match it: for example, "title" is 4 and "accessibility" is 9. Adding or
   * reordering a key means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber", "address",
      "resourceType", "resourceName", "title", "label", "labelValue", "additionalLabel",
      "additionalLabelValue", "accessibility")

  /**
   * Shared by the five required fields: contractNumber, resourceType, resourceName, title and
   * accessibility. The null check after each read turns a null result into an error that names the
   * field.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "contractNumber")

  /**
   * Shared by address, label, labelValue, additionalLabel and additionalLabelValue. These may be
   * missing or null in JSON without any error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "address")

  /**
   * The capacity 48 is exactly the length of "GeneratedJsonAdapter(WidgetBillSnapshotResponse)",
   * which is 21 + 26 + 1 characters.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WidgetBillSnapshotResponse").append(')') }

  /**
   * Every local starts as null, so after the loop a null required field means its key never
   * appeared. An explicit JSON null has already been rejected inside the loop. A repeated key
   * overwrites the earlier value, and unknown keys are skipped rather than failing the parse.
   */
  override fun fromJson(reader: JsonReader): WidgetBillSnapshotResponse {
    reader.beginObject()
    var contractNumber: String? = null
    var address: String? = null
    var resourceType: String? = null
    var resourceName: String? = null
    var title: String? = null
    var label: String? = null
    var labelValue: String? = null
    var additionalLabel: String? = null
    var additionalLabelValue: String? = null
    var accessibility: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for a required key fails here, at once, before any later keys are
          // read.
          contractNumber = stringAdapter.fromJson(reader)
          if (contractNumber == null) {
              throw Util.unexpectedNull("contractNumber", "contractNumber", reader)
          }
        }
        1 -> {
          // For an optional field, a missing key and a JSON null both leave the value null.
          address = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          resourceType = stringAdapter.fromJson(reader)
          if (resourceType == null) {
              throw Util.unexpectedNull("resourceType", "resourceType", reader)
          }
        }
        3 -> {
          resourceName = stringAdapter.fromJson(reader)
          if (resourceName == null) {
              throw Util.unexpectedNull("resourceName", "resourceName", reader)
          }
        }
        4 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
              throw Util.unexpectedNull("title", "title", reader)
          }
        }
        5 -> {
          label = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          labelValue = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          additionalLabel = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          additionalLabelValue = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
          accessibility = stringAdapter.fromJson(reader)
          if (accessibility == null) {
              throw Util.unexpectedNull("accessibility", "accessibility", reader)
          }
        }
      }
    }
    reader.endObject()
    // Missing required keys are reported only after endObject. The checks run in declaration
    // order, so if both contractNumber and title are absent, the error names contractNumber.
    if (contractNumber == null) {
        throw Util.missingProperty("contractNumber", "contractNumber", reader)
    }
    if (resourceType == null) {
        throw Util.missingProperty("resourceType", "resourceType", reader)
    }
    if (resourceName == null) {
        throw Util.missingProperty("resourceName", "resourceName", reader)
    }
    if (title == null) {
        throw Util.missingProperty("title", "title", reader)
    }
    if (accessibility == null) {
        throw Util.missingProperty("accessibility", "accessibility", reader)
    }
    return WidgetBillSnapshotResponse(
        contractNumber = contractNumber,
        address = address,
        resourceType = resourceType,
        resourceName = resourceName,
        title = title,
        label = label,
        labelValue = labelValue,
        additionalLabel = additionalLabel,
        additionalLabelValue = additionalLabelValue,
        accessibility = accessibility,
    )
  }

  /**
   * A null argument throws NullPointerException, so nullable values need nullSafe(). Keys are
   * written in options order, and optional fields go through the nullable adapter even when they
   * are null.
   */
  override fun toJson(writer: JsonWriter, value_: WidgetBillSnapshotResponse?) {
    val value = Objects.requireNonNull<WidgetBillSnapshotResponse>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value.contractNumber)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value.address)
    writer.name("resourceType")
    stringAdapter.toJson(writer, value.resourceType)
    writer.name("resourceName")
    stringAdapter.toJson(writer, value.resourceName)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.name("labelValue")
    nullableStringAdapter.toJson(writer, value.labelValue)
    writer.name("additionalLabel")
    nullableStringAdapter.toJson(writer, value.additionalLabel)
    writer.name("additionalLabelValue")
    nullableStringAdapter.toJson(writer, value.additionalLabelValue)
    writer.name("accessibility")
    stringAdapter.toJson(writer, value.accessibility)
    writer.endObject()
  }
}
