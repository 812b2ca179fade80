/*
 * Converts between a JSON object and VisitorEngagementAttributesResponse.Info, and requires all
 * five keys to be present and non-null. The adapters for String and Int come from the Moshi
 * instance once, at construction, and are reused for every read and write. Reading matches each
 * key against a prebuilt options table and skips unknown keys. The object is built only after
 * endObject, so missing keys are reported there. Writing emits the five keys in a fixed order and
 * rejects a null value.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VisitorEngagementAttributesResponse_InfoJsonAdapter(moshi: Moshi) : JsonAdapter<VisitorEngagementAttributesResponse.Info>() {
  /**
   * Each name's position in this list is the case number in fromJson's when. Reordering names here
   * without reordering the branches would store values in the wrong fields; for example, swapping
   * socialId and imei here would swap those two fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userName", "socialId", "imei",
      "companyBranch", "companySize")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userName")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "companySize")

  override fun toString(): String = "GeneratedJsonAdapter(VisitorEngagementAttributesResponse.Info)"

  override fun fromJson(reader: JsonReader): VisitorEngagementAttributesResponse.Info {
    var userName: String? = null
    var socialId: String? = null
    var imei: String? = null
    var companyBranch: String? = null
    var companySize: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched key's index, or -1 for a key not in options. An explicit
      // JSON null for a known key throws unexpectedNull at once instead of waiting for the
      // missingProperty check.
      when (reader.selectName(options)) {
        0 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
            "userName", reader)
        1 -> socialId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("socialId",
            "socialId", reader)
        2 -> imei = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imei", "imei",
            reader)
        3 -> companyBranch = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "companyBranch", "companyBranch", reader)
        4 -> companySize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companySize",
            "companySize", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local variable null, so an object lacking companySize
    // fails here with missingProperty. A repeated key keeps only its last value.
    return VisitorEngagementAttributesResponse.Info(
        userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
        socialId = socialId ?: throw Util.missingProperty("socialId", "socialId", reader),
        imei = imei ?: throw Util.missingProperty("imei", "imei", reader),
        companyBranch = companyBranch ?: throw Util.missingProperty("companyBranch", "companyBranch",
            reader),
        companySize = companySize ?: throw Util.missingProperty("companySize", "companySize",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VisitorEngagementAttributesResponse.Info?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("socialId")
    stringAdapter.toJson(writer, value_.socialId)
    writer.name("imei")
    stringAdapter.toJson(writer, value_.imei)
    writer.name("companyBranch")
    stringAdapter.toJson(writer, value_.companyBranch)
    writer.name("companySize")
    intAdapter.toJson(writer, value_.companySize)
    writer.endObject()
  }
}
