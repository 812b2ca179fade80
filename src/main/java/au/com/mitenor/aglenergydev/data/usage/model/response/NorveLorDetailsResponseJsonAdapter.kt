/*
 * Converts the usage-details response between JSON and NorveLorDetailsResponse with Moshi, handing
 * each of its six fields to a nested adapter created once in the constructor. fromJson walks the
 * object key by key and matches each name against a prebuilt options table. It keeps each decoded
 * value in a local and builds the result only after the object is closed, so every field must
 * appear with a non-null value. toJson writes the same six names in a fixed order, whatever order
 * they were read in.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.common.Link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class NorveLorDetailsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NorveLorDetailsResponse>() {

  /**
   * The position of each name here is the number selectName returns for it, so the cases in
   * fromJson must follow this order; inserting a name shifts every later case.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "info", "total", "periodData", "cumulativeData", "creditOrDiscount", "findMore")

  private val infoAdapter: JsonAdapter<NorveLorDetailsResponse.Info> = moshi
      .adapter(NorveLorDetailsResponse.Info::class.java, emptySet(), "info")

  private val totalAdapter: JsonAdapter<NorveLorDetailsResponse.Total> = moshi
      .adapter(NorveLorDetailsResponse.Total::class.java, emptySet(), "total")

  /**
   * One adapter serves both periodData and cumulativeData because both keys decode to the same
   * ReadingParentData type.
   */
  private val readingParentDataAdapter: JsonAdapter<NorveLorDetailsResponse.ReadingParentData> = moshi
      .adapter<NorveLorDetailsResponse.ReadingParentData>(
          NorveLorDetailsResponse.ReadingParentData::class.java, emptySet(),
          "periodData")

  private val batteryCreditOrDiscountAmountAdapter: JsonAdapter<NorveLorDetailsResponse.BatteryCreditOrDiscountAmount> = moshi
      .adapter(NorveLorDetailsResponse.BatteryCreditOrDiscountAmount::class.java, emptySet(),
          "creditOrDiscount")

  private val linkAdapter: JsonAdapter<Link> = moshi
      .adapter(Link::class.java, emptySet(),
          "findMore")

  override fun toString(): String = "GeneratedJsonAdapter(NorveLorDetailsResponse)"

  override fun fromJson(reader: JsonReader): NorveLorDetailsResponse {
    reader.beginObject()
    // These locals start as null, so a null after the loop means the key never appeared; a key
    // that repeats overwrites the earlier value, so the last one wins.
    var info: NorveLorDetailsResponse.Info? = null
    var total: NorveLorDetailsResponse.Total? = null
    var periodData: NorveLorDetailsResponse.ReadingParentData? = null
    var cumulativeData: NorveLorDetailsResponse.ReadingParentData? = null
    var creditOrDiscount: NorveLorDetailsResponse.BatteryCreditOrDiscountAmount? = null
    var findMore: Link? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a key fails here at once, while an absent key is only caught
        // after the object ends.
        0 -> info = infoAdapter.fromJson(reader)
            ?: throw unexpectedNull("info", "info", reader)
        1 -> total = totalAdapter.fromJson(reader)
            ?: throw unexpectedNull("total", "total", reader)
        2 -> periodData = readingParentDataAdapter.fromJson(reader)
            ?: throw unexpectedNull("periodData", "periodData", reader)
        3 -> cumulativeData = readingParentDataAdapter.fromJson(reader)
            ?: throw unexpectedNull("cumulativeData", "cumulativeData", reader)
        4 -> creditOrDiscount = batteryCreditOrDiscountAmountAdapter.fromJson(reader)
            ?: throw unexpectedNull("creditOrDiscount", "creditOrDiscount", reader)
        5 -> findMore = linkAdapter.fromJson(reader)
            ?: throw unexpectedNull("findMore", "findMore", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed. skipName drops the unknown key and skipValue drops its whole
          // value, nested objects included, so the next hasNext lands on the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until endObject has consumed the closing brace. For example, JSON
    // carrying only info and total reaches this point with periodData still null and throws
    // missingProperty for periodData.
    return NorveLorDetailsResponse(
          info = info ?: throw missingProperty("info", "info", reader),
          total = total ?: throw missingProperty("total", "total", reader),
          periodData = periodData ?: throw missingProperty("periodData", "periodData", reader),
          cumulativeData = cumulativeData ?: throw missingProperty("cumulativeData",
              "cumulativeData", reader),
          creditOrDiscount = creditOrDiscount ?: throw missingProperty("creditOrDiscount",
              "creditOrDiscount", reader),
          findMore = findMore ?: throw missingProperty("findMore", "findMore", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: NorveLorDetailsResponse?) {
    // A null value is refused rather than written as JSON null; callers that need null output must
    // wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each field is written unconditionally, so the output always holds all six keys in this
    // order.
    writer.beginObject()
    writer.name("info")
    infoAdapter.toJson(writer, value_.info)
    writer.name("total")
    totalAdapter.toJson(writer, value_.total)
    writer.name("periodData")
    readingParentDataAdapter.toJson(writer, value_.periodData)
    writer.name("cumulativeData")
    readingParentDataAdapter.toJson(writer, value_.cumulativeData)
    writer.name("creditOrDiscount")
    batteryCreditOrDiscountAmountAdapter.toJson(writer, value_.creditOrDiscount)
    writer.name("findMore")
    linkAdapter.toJson(writer, value_.findMore)
    writer.endObject()
  }
}
