/*
 * Converts a help-centre JSON object to a HelpCentreResponse and back using Moshi. The constructor
 * asks the given Moshi instance for one delegate adapter per field, so nested lists of properties,
 * categories, items and helpful resources are handled by whatever adapters Moshi returns for those
 * types. fromJson reads keys in any order and sends each one to its delegate, and only after the
 * whole object is consumed does it check that all five fields were present. toJson writes the same
 * five keys back in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model.response

import au.com.mitenor.aglenergydev.data.common.Property
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HelpCentreResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HelpCentreResponse>() {
  /**
   * The index of each name here is the branch number in fromJson, from "properties" at 0 to
   * "searchHelpUrl" at 4, so reordering or inserting names shifts the meaning of every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("properties", "categories",
      "quickLinks", "helpfulResources", "searchHelpUrl")

  private val listOfPropertyAdapter: JsonAdapter<List<Property>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Property::class.java),
      setOf(), "properties")

  private val listOfCategoryResponseAdapter: JsonAdapter<List<HelpCentreResponse.CategoryResponse>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      HelpCentreResponse.CategoryResponse::class.java), emptySet(), "categories")

  /**
   * This adapter is only used for the top-level quickLinks list; the field name passed here labels
   * it in Moshi's own errors.
   */
  private val listOfItemResponseAdapter: JsonAdapter<List<HelpCentreResponse.ItemResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HelpCentreResponse.ItemResponse::class.java), emptySet(), "quickLinks")

  private val
      listOfHelpfulResourceResponseAdapter: JsonAdapter<List<HelpCentreResponse.HelpfulResourceResponse>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      HelpCentreResponse.HelpfulResourceResponse::class.java), emptySet(), "helpfulResources")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "searchHelpUrl")

  override fun toString(): String = "GeneratedJsonAdapter(HelpCentreResponse)"

  /**
   * A key given an explicit JSON null fails at once with unexpectedNull, while a key that never
   * appears fails only after the object ends, through missingProperty; a key repeated in the input
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): HelpCentreResponse {
    var properties: List<Property>? = null
    var categories: List<HelpCentreResponse.CategoryResponse>? = null
    var quickLinks: List<HelpCentreResponse.ItemResponse>? = null
    var helpfulResources: List<HelpCentreResponse.HelpfulResourceResponse>? = null
    var searchHelpUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, which sends it to the skip branch
      // below.
      when (reader.selectName(options)) {
        0 -> {
          properties = listOfPropertyAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("properties", "properties", reader)
        }
        1 -> {
          categories = listOfCategoryResponseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("categories", "categories", reader)
        }
        2 -> {
          quickLinks = listOfItemResponseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("quickLinks", "quickLinks", reader)
        }
        3 -> {
          helpfulResources = listOfHelpfulResourceResponseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("helpfulResources", "helpfulResources", reader)
        }
        4 -> {
          searchHelpUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("searchHelpUrl", "searchHelpUrl", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested arrays or objects, so the reader
          // stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before validation, so a structurally broken object fails here
    // before any missing-field check runs.
    reader.endObject()
    // Arguments are evaluated top to bottom, so only the first missing field is reported; for
    // example {"categories": []} reports "properties", not the four that are absent.
    return HelpCentreResponse(
        properties = properties ?: throw Util.missingProperty("properties", "properties", reader),
        categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
        quickLinks = quickLinks ?: throw Util.missingProperty("quickLinks", "quickLinks", reader),
        helpfulResources = helpfulResources ?: throw Util.missingProperty("helpfulResources",
                "helpfulResources", reader),
        searchHelpUrl = searchHelpUrl ?: throw Util.missingProperty("searchHelpUrl",
                "searchHelpUrl", reader)
    )
  }

  /**
   * Every field is non-null in the model, so all five names are always written, in this order,
   * whatever order the input had.
   */
  override fun toJson(writer: JsonWriter, value_: HelpCentreResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("properties")
    listOfPropertyAdapter.toJson(writer, value_.properties)
    writer.name("categories")
    listOfCategoryResponseAdapter.toJson(writer, value_.categories)
    writer.name("quickLinks")
    listOfItemResponseAdapter.toJson(writer, value_.quickLinks)
    writer.name("helpfulResources")
    listOfHelpfulResourceResponseAdapter.toJson(writer, value_.helpfulResources)
    writer.name("searchHelpUrl")
    stringAdapter.toJson(writer, value_.searchHelpUrl)
    writer.endObject()
  }
}
