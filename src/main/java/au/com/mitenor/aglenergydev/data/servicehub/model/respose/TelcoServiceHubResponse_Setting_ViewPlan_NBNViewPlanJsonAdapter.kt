/*
 * Reads and writes the JSON object for an NBN plan as a
 * TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan, using Moshi. fromJson matches each key to
 * its index in options, keeps its value in a nullable local, and builds the object only after the
 * whole object is read. Eight properties, including address, are required, and only speedTier may
 * be null or absent. toJson writes all nine keys in a fixed order, using the same delegate
 * adapters.
 */
package au.com.mitenor.aglenergydev.data.servicehub.model.respose

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TelcoServiceHubResponse_Setting_ViewPlan_NBNViewPlanJsonAdapter(moshi: Moshi) :
    JsonAdapter<TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan>() {
  /**
   * The index of each name here is its case number in fromJson; the two must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "serviceType",
      "accountNumber", "serviceNumber", "planName", "planMonthlyCost",
      "criticalInformationSummary", "address", "speedTier")

  /**
   * Every required string key, address included, is read and written through this one adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "planMonthlyCost")

  /**
   * Declared nullable so that a JSON null for speedTier becomes null instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "speedTier")

  public override fun toString(): String =
      "GeneratedJsonAdapter(TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan)"

  public override fun fromJson(reader: JsonReader):
      TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan {
    // A local that is still null after the loop marks a key that never appeared in the object.
    var type: String? = null
    var serviceType: String? = null
    var accountNumber: String? = null
    var serviceNumber: String? = null
    var planName: String? = null
    var planMonthlyCost: Double? = null
    var criticalInformationSummary: String? = null
    var address: String? = null
    var speedTier: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unlisted key yields -1, which goes to the skip branch below.
      when (reader.selectName(options)) {
        // A JSON null on a required key throws unexpectedNull here. A repeated key keeps its last
        // value.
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
        7 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        // speedTier is read without a null check, so null and absence give the same result.
        8 -> speedTier = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so for JSON missing both serviceType and
    // address the error names serviceType.
    return TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan(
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
        address = address ?: throw Util.missingProperty("address", "address", reader),
        speedTier = speedTier,
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan?) {
    // A null value is rejected here; callers that must write null wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options.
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
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("speedTier")
    nullableStringAdapter.toJson(writer, value_.speedTier)
    writer.endObject()
  }
}
