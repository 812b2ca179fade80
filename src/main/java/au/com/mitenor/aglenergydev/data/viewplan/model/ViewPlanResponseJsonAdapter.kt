/*
 * Converts a ViewPlanResponse to and from a JSON object with Moshi. The constructor asks the given
 * Moshi for one adapter per field type, and both directions hand each field's value to those
 * adapters. fromJson matches each key to an index in a fixed name table and keeps the values in
 * local variables. It then builds the response and throws if any of the seven required fields is
 * missing. toJson writes all 27 names in the same fixed order.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

/**
 * Holds no state once built, apart from the name table and the per-type adapters, so one instance
 * can serve any number of read and write calls.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class ViewPlanResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ViewPlanResponse>() {

  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson depend on it. For example "contractNumber" is 0 and "changePlan" is 26. Inserting or
   * reordering a name means renumbering every branch to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractNumber", "fuelType",
      "contractType", "campaignName", "productCode", "productName", "billFrequency", "greenEnergy",
      "moveInDate", "contractTerm", "prepay", "billSmoothing", "guaranteedDiscount", "payOnTime",
      "dualFuel", "loyaltyReward", "bonusTerm", "accountCredit", "timeOfUse", "pricingOption",
      "gstInclusiveRates", "gstExclusiveRates", "termFee", "bonuses", "directDebit",
      "guaranteedDiscountType", "changePlan")

  /**
   * Used for the five required string fields. Moshi's built-in String adapter returns null for a
   * JSON null, so fromJson adds its own null check after each read.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contractNumber")

  /**
   * Resolves the same String type as stringAdapter. It is kept separate because its results go
   * into optional fields, where a JSON null is stored as null instead of raising an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "campaignName")

  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java,
      emptySet(), "moveInDate")

  /**
   * Int::class.javaObjectType asks for the boxed Integer type, so a JSON null can become a null
   * contractTerm instead of failing as a primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "contractTerm")

  private val nullablePayOnTimeAdapter: JsonAdapter<ViewPlanResponse.PayOnTime?> =
      moshi.adapter(ViewPlanResponse.PayOnTime::class.java, emptySet(), "payOnTime")

  private val nullableDuelFuelAdapter: JsonAdapter<ViewPlanResponse.DuelFuel?> =
      moshi.adapter(ViewPlanResponse.DuelFuel::class.java, emptySet(), "dualFuel")

  private val nullableAccountCreditAdapter: JsonAdapter<ViewPlanResponse.AccountCredit?> =
      moshi.adapter(ViewPlanResponse.AccountCredit::class.java, emptySet(), "accountCredit")

  private val nullableTimeOfUseAdapter: JsonAdapter<ViewPlanResponse.TimeOfUse?> =
      moshi.adapter(ViewPlanResponse.TimeOfUse::class.java, emptySet(), "timeOfUse")

  private val nullablePricingOptionAdapter: JsonAdapter<ViewPlanResponse.PricingOption?> =
      moshi.adapter(ViewPlanResponse.PricingOption::class.java, emptySet(), "pricingOption")

  /**
   * Shared by gstInclusiveRates and gstExclusiveRates. Both fields are required, so a null result
   * from this adapter is rejected in fromJson.
   */
  private val listOfRateAdapter: JsonAdapter<List<ViewPlanResponse.Rate>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ViewPlanResponse.Rate::class.java),
      emptySet(), "gstInclusiveRates")

  private val nullableTermFeeAdapter: JsonAdapter<ViewPlanResponse.TermFee?> =
      moshi.adapter(ViewPlanResponse.TermFee::class.java, emptySet(), "termFee")

  /**
   * Unlike the rate lists, a null or absent bonuses array is accepted and stored as null.
   */
  private val nullableListOfBonusAdapter: JsonAdapter<List<ViewPlanResponse.Bonus>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ViewPlanResponse.Bonus::class.java),
      emptySet(), "bonuses")

  private val nullableDirectDebitAdapter: JsonAdapter<ViewPlanResponse.DirectDebit?> =
      moshi.adapter(ViewPlanResponse.DirectDebit::class.java, emptySet(), "directDebit")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "changePlan")

  /**
   * The capacity 38 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 16 for "ViewPlanResponse" and 1 for ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ViewPlanResponse").append(')') }

  /**
   * Every local starts as null, so after the loop a null means the key was absent or, for optional
   * fields, given as null. A key that appears twice keeps the value read last.
   */
  override fun fromJson(reader: JsonReader): ViewPlanResponse {
    var contractNumber: String? = null
    var fuelType: String? = null
    var contractType: String? = null
    var campaignName: String? = null
    var productCode: String? = null
    var productName: String? = null
    var billFrequency: String? = null
    var greenEnergy: String? = null
    var moveInDate: LocalDate? = null
    var contractTerm: Int? = null
    var prepay: String? = null
    var billSmoothing: String? = null
    var guaranteedDiscount: String? = null
    var payOnTime: ViewPlanResponse.PayOnTime? = null
    var dualFuel: ViewPlanResponse.DuelFuel? = null
    var loyaltyReward: String? = null
    var bonusTerm: String? = null
    var accountCredit: ViewPlanResponse.AccountCredit? = null
    var timeOfUse: ViewPlanResponse.TimeOfUse? = null
    var pricingOption: ViewPlanResponse.PricingOption? = null
    var gstInclusiveRates: List<ViewPlanResponse.Rate>? = null
    var gstExclusiveRates: List<ViewPlanResponse.Rate>? = null
    var termFee: ViewPlanResponse.TermFee? = null
    var bonuses: List<ViewPlanResponse.Bonus>? = null
    var directDebit: ViewPlanResponse.DirectDebit? = null
    var guaranteedDiscountType: String? = null
    var changePlan: Link? = null

    // Throws if the next token is not the start of an object. Reads stop at the matching endObject
    // below.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails right here with unexpectedNull. A key
        // that is simply absent is caught later by missingProperty.
        0 -> contractNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contractNumber", "contractNumber", reader)
        1 -> fuelType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fuelType",
            "fuelType", reader)
        2 -> contractType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contractType", "contractType", reader)
        // Optional fields take whatever the adapter returns, so {"campaignName": null} leaves
        // campaignName null without error.
        3 -> campaignName = nullableStringAdapter.fromJson(reader)
        4 -> productCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productCode",
            "productCode", reader)
        5 -> productName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "productName", "productName", reader)
        6 -> billFrequency = nullableStringAdapter.fromJson(reader)
        7 -> greenEnergy = nullableStringAdapter.fromJson(reader)
        8 -> moveInDate = nullableLocalDateAdapter.fromJson(reader)
        9 -> contractTerm = nullableIntAdapter.fromJson(reader)
        10 -> prepay = nullableStringAdapter.fromJson(reader)
        11 -> billSmoothing = nullableStringAdapter.fromJson(reader)
        12 -> guaranteedDiscount = nullableStringAdapter.fromJson(reader)
        13 -> payOnTime = nullablePayOnTimeAdapter.fromJson(reader)
        14 -> dualFuel = nullableDuelFuelAdapter.fromJson(reader)
        15 -> loyaltyReward = nullableStringAdapter.fromJson(reader)
        16 -> bonusTerm = nullableStringAdapter.fromJson(reader)
        17 -> accountCredit = nullableAccountCreditAdapter.fromJson(reader)
        18 -> timeOfUse = nullableTimeOfUseAdapter.fromJson(reader)
        19 -> pricingOption = nullablePricingOptionAdapter.fromJson(reader)
        // An empty array is accepted and gives an empty list. Only null is rejected.
        20 -> gstInclusiveRates = listOfRateAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("gstInclusiveRates", "gstInclusiveRates", reader)
        21 -> gstExclusiveRates = listOfRateAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("gstExclusiveRates", "gstExclusiveRates", reader)
        22 -> termFee = nullableTermFeeAdapter.fromJson(reader)
        23 -> bonuses = nullableListOfBonusAdapter.fromJson(reader)
        24 -> directDebit = nullableDirectDebitAdapter.fromJson(reader)
        25 -> guaranteedDiscountType = nullableStringAdapter.fromJson(reader)
        26 -> changePlan = nullableLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader on the next key. For example
          // {"contractNumber":"A","extra":{"x":1}} ignores the whole nested "extra" object.
          reader.skipValue()
        }
      }
    }
    // Called only after hasNext reports no more keys, which closes the object before the result is
    // built.
    reader.endObject()
    // Required fields are checked in the order they are listed, so when several are absent the
    // error names the first of them. For example, a body with only the rate lists fails on
    // contractNumber.
    return ViewPlanResponse(
        contractNumber = contractNumber ?: throw Util.missingProperty("contractNumber",
            "contractNumber", reader),
        fuelType = fuelType ?: throw Util.missingProperty("fuelType", "fuelType", reader),
        contractType = contractType ?: throw Util.missingProperty("contractType", "contractType",
            reader),
        campaignName = campaignName,
        productCode = productCode ?: throw Util.missingProperty("productCode", "productCode",
            reader),
        productName = productName ?: throw Util.missingProperty("productName", "productName",
            reader),
        billFrequency = billFrequency,
        greenEnergy = greenEnergy,
        moveInDate = moveInDate,
        contractTerm = contractTerm,
        prepay = prepay,
        billSmoothing = billSmoothing,
        guaranteedDiscount = guaranteedDiscount,
        payOnTime = payOnTime,
        dualFuel = dualFuel,
        loyaltyReward = loyaltyReward,
        bonusTerm = bonusTerm,
        accountCredit = accountCredit,
        timeOfUse = timeOfUse,
        pricingOption = pricingOption,
        gstInclusiveRates = gstInclusiveRates ?: throw
            Util.missingProperty("gstInclusiveRates", "gstInclusiveRates", reader),
        gstExclusiveRates = gstExclusiveRates ?: throw
            Util.missingProperty("gstExclusiveRates", "gstExclusiveRates", reader),
        termFee = termFee,
        bonuses = bonuses,
        directDebit = directDebit,
        guaranteedDiscountType = guaranteedDiscountType,
        changePlan = changePlan
    )
  }

  /**
   * Writing a null response is refused here. Callers that need to write null must use the
   * nullSafe() wrapper of this adapter.
   */
  override fun toJson(writer: JsonWriter, value_: ViewPlanResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Names are written in the same order as the options table, whatever the original input order
    // was.
    writer.beginObject()
    writer.name("contractNumber")
    stringAdapter.toJson(writer, value_.contractNumber)
    writer.name("fuelType")
    stringAdapter.toJson(writer, value_.fuelType)
    writer.name("contractType")
    stringAdapter.toJson(writer, value_.contractType)
    writer.name("campaignName")
    // A null optional value is passed to its adapter, which writes a JSON null. Whether the name
    // and null then appear in the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.campaignName)
    writer.name("productCode")
    stringAdapter.toJson(writer, value_.productCode)
    writer.name("productName")
    stringAdapter.toJson(writer, value_.productName)
    writer.name("billFrequency")
    nullableStringAdapter.toJson(writer, value_.billFrequency)
    writer.name("greenEnergy")
    nullableStringAdapter.toJson(writer, value_.greenEnergy)
    writer.name("moveInDate")
    nullableLocalDateAdapter.toJson(writer, value_.moveInDate)
    writer.name("contractTerm")
    nullableIntAdapter.toJson(writer, value_.contractTerm)
    writer.name("prepay")
    nullableStringAdapter.toJson(writer, value_.prepay)
    writer.name("billSmoothing")
    nullableStringAdapter.toJson(writer, value_.billSmoothing)
    writer.name("guaranteedDiscount")
    nullableStringAdapter.toJson(writer, value_.guaranteedDiscount)
    writer.name("payOnTime")
    nullablePayOnTimeAdapter.toJson(writer, value_.payOnTime)
    writer.name("dualFuel")
    nullableDuelFuelAdapter.toJson(writer, value_.dualFuel)
    writer.name("loyaltyReward")
    nullableStringAdapter.toJson(writer, value_.loyaltyReward)
    writer.name("bonusTerm")
    nullableStringAdapter.toJson(writer, value_.bonusTerm)
    writer.name("accountCredit")
    nullableAccountCreditAdapter.toJson(writer, value_.accountCredit)
    writer.name("timeOfUse")
    nullableTimeOfUseAdapter.toJson(writer, value_.timeOfUse)
    writer.name("pricingOption")
    nullablePricingOptionAdapter.toJson(writer, value_.pricingOption)
    writer.name("gstInclusiveRates")
    // The rate lists are non-null in the model, so each always writes an array, empty or not.
    listOfRateAdapter.toJson(writer, value_.gstInclusiveRates)
    writer.name("gstExclusiveRates")
    listOfRateAdapter.toJson(writer, value_.gstExclusiveRates)
    writer.name("termFee")
    nullableTermFeeAdapter.toJson(writer, value_.termFee)
    writer.name("bonuses")
    nullableListOfBonusAdapter.toJson(writer, value_.bonuses)
    writer.name("directDebit")
    nullableDirectDebitAdapter.toJson(writer, value_.directDebit)
    writer.name("guaranteedDiscountType")
    nullableStringAdapter.toJson(writer, value_.guaranteedDiscountType)
    writer.name("changePlan")
    nullableLinkAdapter.toJson(writer, value_.changePlan)
    // Must match beginObject above, or the writer is left inside an unclosed object.
    writer.endObject()
  }
}
