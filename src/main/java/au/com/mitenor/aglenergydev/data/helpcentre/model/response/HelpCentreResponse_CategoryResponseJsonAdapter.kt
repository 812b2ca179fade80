/*
 * Converts one help-centre category JSON object to a CategoryResponse and back with Moshi.
 * fromJson collects id, isTopCategory, faqLinks and quickLinks in any order, skips unknown keys,
 * and builds the object only when all four are present and none is null. toJson writes the four
 * keys in a fixed order through the same delegate adapters.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HelpCentreResponse_CategoryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HelpCentreResponse.CategoryResponse>() {
  /**
   * Position in this list is the branch number in fromJson, so "id" is 0 and "quickLinks" is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "isTopCategory",
      "faqLinks", "quickLinks")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isTopCategory")

  /**
   * One adapter serves both faqLinks and quickLinks, because both are lists of ItemResponse; the
   * "faqLinks" name only labels it in Moshi's errors.
   */
  private val listOfItemResponseAdapter: JsonAdapter<List<HelpCentreResponse.ItemResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HelpCentreResponse.ItemResponse::class.java), emptySet(), "faqLinks")

  override fun toString(): String = "GeneratedJsonAdapter(HelpCentreResponse.CategoryResponse)"

  /**
   * The values start as nullable locals so that "never seen" can be told apart from a real value;
   * even false for isTopCategory counts as present.
   */
  override fun fromJson(reader: JsonReader): HelpCentreResponse.CategoryResponse {
    var id: String? = null
    var isTopCategory: Boolean? = null
    var faqLinks: List<HelpCentreResponse.ItemResponse>? = null
    var quickLinks: List<HelpCentreResponse.ItemResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // A JSON null here throws rather than defaulting to false, because the model field
          // cannot be null.
          isTopCategory = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isTopCategory", "isTopCategory", reader)
        }
        2 -> {
          faqLinks = listOfItemResponseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("faqLinks", "faqLinks", reader)
        }
        3 -> {
          quickLinks = listOfItemResponseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("quickLinks", "quickLinks", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If several keys are missing, only the first in argument order is reported, for example "id"
    // before "faqLinks".
    return HelpCentreResponse.CategoryResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        isTopCategory = isTopCategory ?: throw Util.missingProperty("isTopCategory", "isTopCategory",
                reader),
        faqLinks = faqLinks ?: throw Util.missingProperty("faqLinks", "faqLinks", reader),
        quickLinks = quickLinks ?: throw Util.missingProperty("quickLinks", "quickLinks", reader)
    )
  }

  /**
   * Both link lists go through the shared list adapter, in the same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value_: HelpCentreResponse.CategoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("isTopCategory")
    booleanAdapter.toJson(writer, value_.isTopCategory)
    writer.name("faqLinks")
    listOfItemResponseAdapter.toJson(writer, value_.faqLinks)
    writer.name("quickLinks")
    listOfItemResponseAdapter.toJson(writer, value_.quickLinks)
    writer.endObject()
  }
}
