/*
 * Converts WidgetContract to and from a JSON object using Moshi. fromJson matches keys by index
 * against options and collects values in nullable locals. It checks the four required keys only
 * after endObject. toJson writes all six keys in a fixed order. hasBattery uses a boxed Boolean
 * adapter so that a JSON null can be kept, while the String fields use either a required or an
 * optional String adapter.
 */
package au.com.mitenor.aglenergydev.data.widgets.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class WidgetContractJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WidgetContract>() {
  /**
   * These indices drive the branches in fromJson: hasBattery is 0 and billSnapshot is 5.
   * Reordering the keys means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hasBattery", "contractNumber",
      "address", "resourceType", "batteryStatus", "billSnapshot")

  /**
   * javaObjectType requests java.lang.Boolean rather than the primitive boolean, which is what
   * lets hasBattery carry null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasBattery")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "contractNumber")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "batteryStatus")

  /**
   * The capacity 36 is the exact length of "GeneratedJsonAdapter(WidgetContract)", which is 21 +
   * 14 + 1 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WidgetContract").append(')') }

  /**
   * Unlike the bill snapshot adapter, this one treats address as required. A missing hasBattery or
   * batteryStatus gives null, and unknown keys are skipped. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): WidgetContract {
    reader.beginObject()
    var hasBattery: Boolean? = null
    var contractNumber: String? = null
    var address: String? = null
    var resourceType: String? = null
    var batteryStatus: String? = null
    var billSnapshot: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          hasBattery = nullableBooleanAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit null for a required key throws here, before the rest of the object is
          // read.
          contractNumber = stringAdapter.fromJson(reader)
          if (contractNumber == null) {
              throw Util.unexpectedNull("contractNumber", "contractNumber", reader)
          }
        }
        2 -> {
          address = stringAdapter.fromJson(reader)
          if (address == null) {
              throw Util.unexpectedNull("address", "address", reader)
          }
        }
        3 -> {
          resourceType = stringAdapter.fromJson(reader)
          if (resourceType == null) {
              throw Util.unexpectedNull("resourceType", "resourceType", reader)
          }
        }
        4 -> {
          batteryStatus = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          billSnapshot = stringAdapter.fromJson(reader)
          if (billSnapshot == null) {
              throw Util.unexpectedNull("billSnapshot", "billSnapshot", reader)
          }
        }
      }
    }
    reader.endObject()
    // A required key that never appeared fails here. The checks run in the order contractNumber,
    // address, resourceType, billSnapshot, so the first missing key in that order is the one
    // named.
    if (contractNumber == null) {
        throw Util.missingProperty("contractNumber", "contractNumber", reader)
    }
    if (address == null) {
        throw Util.missingProperty("address", "address", reader)
    }
    if (resourceType == null) {
        throw Util.missingProperty("resourceType", "resourceType", reader)
    }
    if (billSnapshot == null) {
        throw Util.missingProperty("billSnapshot", "billSnapshot", reader)
    }
    return WidgetContract(
        hasBattery = hasBattery,
        contractNumber = contractNumber,
        address = address,
        resourceType = resourceType,
        batteryStatus = batteryStatus,
        billSnapshot = billSnapshot,
    )
  }

  /**
   * A null argument throws NullPointerException. Keys come out in options order, and hasBattery
   * and batteryStatus are passed to their nullable adapters even when they are null.
   */
  override fun toJson(writer: JsonWriter, value_: WidgetContract?) {
    val value = Objects.requireNonNull<WidgetContract>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("hasBattery")
    nullableBooleanAdapter.toJson(writer, value.hasBattery)
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value.contractNumber)
    writer.name("address")
    stringAdapter.toJson(writer, value.address)
    writer.name("resourceType")
    stringAdapter.toJson(writer, value.resourceType)
    writer.name("batteryStatus")
    nullableStringAdapter.toJson(writer, value.batteryStatus)
    writer.name("billSnapshot")
    stringAdapter.toJson(writer, value.billSnapshot)
    writer.endObject()
  }
}
