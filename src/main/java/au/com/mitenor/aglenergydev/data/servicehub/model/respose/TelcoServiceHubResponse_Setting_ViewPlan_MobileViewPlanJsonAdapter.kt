/*
 * Reads and writes the JSON object for a mobile plan as a
 * TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan, using Moshi. fromJson goes through the
 * object once. It matches each key to its index in options and keeps each value in a nullable
 * local, then builds the object after endObject, so the order of keys in the JSON does not matter.
 * The delegate adapters are taken from the Moshi instance once, at construction, and both
 * directions use them. Nine properties are required, while personalUnlockingKey and simCardNumber
 * may be null or absent.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import au.com.mitenor.aglenergydev.data.servicehub.TelcoContractType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TelcoServiceHubResponse_Setting_ViewPlan_MobileViewPlanJsonAdapter(moshi: Moshi) :
    JsonAdapter<TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan>() {
  /**
   * The position of each name here is the case number in the when of fromJson, so any reordering
   * or new name must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceType",
      "accountNumber", "serviceNumber", "planName", "planMonthlyCost",
      "criticalInformationSummary", "mobileNumber", "contractType", "personalUnlockingKey",
      "simCardNumber")

  /**
   * This single String adapter serves every required string key, not only type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "planMonthlyCost")

  private val telcoContractTypeAdapter: JsonAdapter<TelcoContractType> =
      moshi.adapter(TelcoContractType::class.java, emptySet(), "contractType")

  /**
   * This has the same String type as stringAdapter but is declared nullable, so a JSON null yields
   * null for the two optional keys instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "personalUnlockingKey")

  public override fun toString(): String =
      "GeneratedJsonAdapter(TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan)"

  public override fun fromJson(reader: JsonReader):
      TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan {
    // Each local stays null until its key is read; a null left after the loop means the key never
    // appeared.
    var type: String? = null
    var serviceType: String? = null
    var accountNumber: String? = null
    var serviceNumber: String? = null
    var planName: String? = null
    var planMonthlyCost: Double? = null
    var criticalInformationSummary: String? = null
    var mobileNumber: String? = null
    var contractType: TelcoContractType? = null
    var personalUnlockingKey: String? = null
    var simCardNumber: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of the key in options, or -1 for any name not listed there.
      when (reader.selectName(options)) {
        // An explicit JSON null on a required key fails here at once with unexpectedNull; this is
        // separate from the missingProperty error raised later for an absent key. If a key appears
        // twice, the later value replaces the earlier one.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> serviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serviceType", "serviceType", reader)
        2 -> accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "accountNumber", "accountNumber", reader)
        3 -> serviceNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serviceNumber", "serviceNumber", reader)
        4 -> planName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planName",
            "planName", reader)
        5 -> planMonthlyCost = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "planMonthlyCost", "planMonthlyCost", reader)
        6 -> criticalInformationSummary = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("criticalInformationSummary", "criticalInformationSummary",
            reader)
        7 -> mobileNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "mobileNumber", "mobileNumber", reader)
        8 -> contractType = telcoContractTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contractType", "contractType", reader)
        // There is no null check here, so a JSON null and an absent key both leave
        // personalUnlockingKey null.
        9 -> personalUnlockingKey = nullableStringAdapter.fromJson(reader)
        10 -> simCardNumber = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required values are checked in argument order, so only the first missing one is
    // reported. For example, JSON lacking both planName and contractType fails on planName.
    return TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        serviceType = serviceType ?: throw Util.missingProperty("serviceType", "serviceType",
            reader),
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber",
            "accountNumber", reader),
        serviceNumber = serviceNumber ?: throw Util.missingProperty("serviceNumber",
            "serviceNumber", reader),
        planName = planName ?: throw Util.missingProperty("planName", "planName", reader),
        planMonthlyCost = planMonthlyCost ?: throw Util.missingProperty("planMonthlyCost",
            "planMonthlyCost", reader),
        criticalInformationSummary = criticalInformationSummary ?:
            throw Util.missingProperty("criticalInformationSummary", "criticalInformationSummary",
            reader),
        mobileNumber = mobileNumber ?: throw Util.missingProperty("mobileNumber", "mobileNumber",
            reader),
        contractType = contractType ?: throw Util.missingProperty("contractType", "contractType",
            reader),
        personalUnlockingKey = personalUnlockingKey,
        simCardNumber = simCardNumber,
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan?) {
    // This adapter accepts only non-null values; a null must be handled by a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same fixed order as options, each one through the same delegate
    // adapter that fromJson uses for it.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("serviceType")
    stringAdapter.toJson(writer, value_.serviceType)
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("serviceNumber")
    stringAdapter.toJson(writer, value_.serviceNumber)
    writer.name("planName")
    stringAdapter.toJson(writer, value_.planName)
    writer.name("planMonthlyCost")
    doubleAdapter.toJson(writer, value_.planMonthlyCost)
    writer.name("criticalInformationSummary")
    stringAdapter.toJson(writer, value_.criticalInformationSummary)
    writer.name("mobileNumber")
    stringAdapter.toJson(writer, value_.mobileNumber)
    writer.name("contractType")
    telcoContractTypeAdapter.toJson(writer, value_.contractType)
    writer.name("personalUnlockingKey")
    nullableStringAdapter.toJson(writer, value_.personalUnlockingKey)
    writer.name("simCardNumber")
    nullableStringAdapter.toJson(writer, value_.simCardNumber)
    writer.endObject()
  }
}
