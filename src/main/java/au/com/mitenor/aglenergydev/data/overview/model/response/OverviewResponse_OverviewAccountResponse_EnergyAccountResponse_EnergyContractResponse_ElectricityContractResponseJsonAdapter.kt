/*
 * Converts the electricity-contract response to and from JSON with Moshi. The constructor looks up
 * one child adapter for each distinct value type, and both fromJson and toJson send every property
 * through those adapters. Reading matches each key against a fixed name table and keeps the last
 * value seen for each key. It skips unknown keys and checks the two required properties only after
 * the object is closed. Writing emits all fifteen names in the same order as the table.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OverviewResponse_OverviewAccountResponse_EnergyAccountResponse_EnergyContractResponse_ElectricityContractResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse>() {
  /**
   * Position in this list is the index selectName returns, so the when branches in fromJson depend
   * on this exact order; for example "usage" is index 4, and adding or reordering a key means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "status", "meterType", "usage",
      "hasSolar", "solarHealth", "contractNumber", "accessibility", "hasCarbonNeutral", "label",
      "labelValue", "additionalLabel", "additionalLabelValue", "battery")

  /**
   * This and the nullable String adapter are both looked up for String. The required field type
   * differs only in that fromJson throws when this one yields null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Looked up for the primitive boolean type, so hasSolar has to be a real JSON true or false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasSolar")

  private val nullableSolarHealthAdapter:
      JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.SolarHealth?> =
          moshi.adapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.SolarHealth::class.java,
              emptySet(), "solarHealth")

  /**
   * javaObjectType asks for the boxed Boolean, so hasCarbonNeutral may be absent or JSON null,
   * unlike hasSolar.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasCarbonNeutral")

  private val nullableBatteryResponseAdapter:
      JsonAdapter<OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse?> =
          moshi.adapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse::class.java,
              emptySet(), "battery")

  override fun toString(): String =
      "GeneratedJsonAdapter(OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse)"

  override fun fromJson(reader: JsonReader):
      OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse {
    // Every local starts at null to mean "not seen yet"; for type and hasSolar this lets the
    // constructor call below tell a missing key from one that was read.
    var type: String? = null
    var title: String? = null
    var status: String? = null
    var meterType: String? = null
    var usage: String? = null
    var hasSolar: Boolean? = null
    var solarHealth:
        OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.SolarHealth? =
            null
    var contractNumber: String? = null
    var accessibility: String? = null
    var hasCarbonNeutral: Boolean? = null
    var label: String? = null
    var labelValue: String? = null
    var additionalLabel: String? = null
    var additionalLabelValue: String? = null
    var battery:
        OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse.BatteryResponse?
        = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any other key. For example
      // {"type":"E","hasSolar":false,"extra":1} fills type and hasSolar, skips extra and leaves
      // every other field null. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here with unexpectedNull, before the rest
        // of the object is read.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> status = nullableStringAdapter.fromJson(reader)
        3 -> meterType = nullableStringAdapter.fromJson(reader)
        4 -> usage = nullableStringAdapter.fromJson(reader)
        5 -> hasSolar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasSolar",
            "hasSolar", reader)
        6 -> solarHealth = nullableSolarHealthAdapter.fromJson(reader)
        7 -> contractNumber = nullableStringAdapter.fromJson(reader)
        8 -> accessibility = nullableStringAdapter.fromJson(reader)
        9 -> hasCarbonNeutral = nullableBooleanAdapter.fromJson(reader)
        10 -> label = nullableStringAdapter.fromJson(reader)
        11 -> labelValue = nullableStringAdapter.fromJson(reader)
        12 -> additionalLabel = nullableStringAdapter.fromJson(reader)
        13 -> additionalLabelValue = nullableStringAdapter.fromJson(reader)
        14 -> battery = nullableBatteryResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked only after endObject, so a key missing anywhere in the
    // object throws missingProperty; for example {"type":"E"} fails on hasSolar. Optional
    // properties pass through as null.
    return OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title,
        status = status,
        meterType = meterType,
        usage = usage,
        hasSolar = hasSolar ?: throw Util.missingProperty("hasSolar", "hasSolar", reader),
        solarHealth = solarHealth,
        contractNumber = contractNumber,
        accessibility = accessibility,
        hasCarbonNeutral = hasCarbonNeutral,
        label = label,
        labelValue = labelValue,
        additionalLabel = additionalLabel,
        additionalLabelValue = additionalLabelValue,
        battery = battery
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse.ElectricityContractResponse?) {
    // A null contract is refused rather than written as JSON null; callers that need nulls must
    // use the nullSafe wrapper the message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property name is written even when its value is null; whether such a pair reaches the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("meterType")
    nullableStringAdapter.toJson(writer, value_.meterType)
    writer.name("usage")
    nullableStringAdapter.toJson(writer, value_.usage)
    writer.name("hasSolar")
    booleanAdapter.toJson(writer, value_.hasSolar)
    writer.name("solarHealth")
    nullableSolarHealthAdapter.toJson(writer, value_.solarHealth)
    writer.name("contractNumber")
    nullableStringAdapter.toJson(writer, value_.contractNumber)
    writer.name("accessibility")
    nullableStringAdapter.toJson(writer, value_.accessibility)
    writer.name("hasCarbonNeutral")
    nullableBooleanAdapter.toJson(writer, value_.hasCarbonNeutral)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("labelValue")
    nullableStringAdapter.toJson(writer, value_.labelValue)
    writer.name("additionalLabel")
    nullableStringAdapter.toJson(writer, value_.additionalLabel)
    writer.name("additionalLabelValue")
    nullableStringAdapter.toJson(writer, value_.additionalLabelValue)
    writer.name("battery")
    nullableBatteryResponseAdapter.toJson(writer, value_.battery)
    writer.endObject()
  }
}
