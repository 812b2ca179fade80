/*
 * Converts one helpful-resource JSON object to a HelpfulResourceResponse and back with Moshi. Only
 * id is required. link and resources are optional, so an absent key and an explicit JSON null both
 * end up as null in the model. toJson writes all three keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HelpCentreResponse_HelpfulResourceResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HelpCentreResponse.HelpfulResourceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "resources")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The adapter is typed nullable so that link may be null; the same holds for resources, whose
   * map keys and values are both read as strings.
   */
  private val nullableLinkResponseAdapter: JsonAdapter<HelpCentreResponse.LinkResponse?> =
      moshi.adapter(HelpCentreResponse.LinkResponse::class.java, emptySet(), "link")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "resources")

  override fun toString(): String =
      "GeneratedJsonAdapter(HelpCentreResponse.HelpfulResourceResponse)"

  /**
   * Unlike id, link and resources have no null check and no missing-field check, so {"id": "x"}
   * alone gives an object with both set to null.
   */
  override fun fromJson(reader: JsonReader): HelpCentreResponse.HelpfulResourceResponse {
    var id: String? = null
    var link: HelpCentreResponse.LinkResponse? = null
    var resources: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          link = nullableLinkResponseAdapter.fromJson(reader)
        }
        2 -> {
          resources = nullableMapOfStringStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HelpCentreResponse.HelpfulResourceResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        link = link,
        resources = resources
    )
  }

  /**
   * link and resources are written even when null; whether the name and the null then appear in
   * the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: HelpCentreResponse.HelpfulResourceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("link")
    nullableLinkResponseAdapter.toJson(writer, value_.link)
    writer.name("resources")
    nullableMapOfStringStringAdapter.toJson(writer, value_.resources)
    writer.endObject()
  }
}
