/*
 * Converts SolarHealthDetailsResponse to and from JSON with Moshi. The constructor asks the Moshi
 * instance for one delegate adapter per property type. fromJson matches each name against a fixed
 * options table, keeps decoded values in locals and builds the response only after the object
 * closes. toJson writes all five names in a fixed order through the same delegates. responseType,
 * healthStatus and learnMore are required, while lastStatusChangeInDays and beginSolarHealthCheck
 * may be absent or null.
 */
package au.com.mitenor.aglenergydev.data.solarhealth.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class SolarHealthDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SolarHealthDetailsResponse>() {
  /**
   * Each name's index is what fromJson's when branches match on, 0 for responseType through 4 for
   * beginSolarHealthCheck, so reordering this list without the branches would put values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("responseType",
      "healthStatus", "learnMore", "lastStatusChangeInDays", "beginSolarHealthCheck")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "responseType")

  private val healthStatusAdapter: JsonAdapter<SolarHealthDetailsResponse.HealthStatus> =
      moshi.adapter<SolarHealthDetailsResponse.HealthStatus>(SolarHealthDetailsResponse.HealthStatus::class.java,
      emptySet(), "healthStatus")

  private val linkAdapter: JsonAdapter<SolarHealthDetailsResponse.Link> =
      moshi.adapter<SolarHealthDetailsResponse.Link>(SolarHealthDetailsResponse.Link::class.java,
      emptySet(), "learnMore")

  /**
   * The nullable delegates let JSON null through as a Kotlin null, which fromJson stores with no
   * check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "lastStatusChangeInDays")

  private val nullableLinkAdapter: JsonAdapter<SolarHealthDetailsResponse.Link?> =
      moshi.adapter<SolarHealthDetailsResponse.Link?>(SolarHealthDetailsResponse.Link::class.java,
      emptySet(), "beginSolarHealthCheck")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SolarHealthDetailsResponse").append(')')
      }

  /**
   * Locals start as null so that a missing key can be told apart after the loop, and a repeated
   * name overwrites the earlier value. For example, an object holding only responseType,
   * healthStatus and learnMore yields a response whose last two properties are null, but dropping
   * learnMore throws missingProperty once the object is closed.
   */
  public override fun fromJson(reader: JsonReader): SolarHealthDetailsResponse {
    var responseType: String? = null
    var healthStatus: SolarHealthDetailsResponse.HealthStatus? = null
    var learnMore: SolarHealthDetailsResponse.Link? = null
    var lastStatusChangeInDays: String? = null
    var beginSolarHealthCheck: SolarHealthDetailsResponse.Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here at once with unexpectedNull, while
        // a key that never appears is caught only by the missingProperty checks below.
        0 -> responseType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseType", "responseType", reader)
        1 -> healthStatus = healthStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("healthStatus", "healthStatus", reader)
        2 -> learnMore = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("learnMore", "learnMore", reader)
        // Both JSON null and an absent key leave this value null.
        3 -> lastStatusChangeInDays = nullableStringAdapter.fromJson(reader)
        4 -> beginSolarHealthCheck = nullableLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown names are skipped together with their values, so extra fields in the payload
          // do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required checks run only after endObject, when the whole object has been consumed.
    return SolarHealthDetailsResponse(
        responseType = responseType ?: throw Util.missingProperty("responseType", "responseType", reader),
        healthStatus = healthStatus ?: throw Util.missingProperty("healthStatus", "healthStatus", reader),
        learnMore = learnMore ?: throw Util.missingProperty("learnMore", "learnMore", reader),
        lastStatusChangeInDays = lastStatusChangeInDays,
        beginSolarHealthCheck = beginSolarHealthCheck
    )
  }

  /**
   * A null response throws instead of writing JSON null, so callers that need null must wrap this
   * adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: SolarHealthDetailsResponse?): Unit  {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responseType")
    stringAdapter.toJson(writer, value_.responseType)
    writer.name("healthStatus")
    healthStatusAdapter.toJson(writer, value_.healthStatus)
    writer.name("learnMore")
    linkAdapter.toJson(writer, value_.learnMore)
    writer.name("lastStatusChangeInDays")
    nullableStringAdapter.toJson(writer, value_.lastStatusChangeInDays)
    writer.name("beginSolarHealthCheck")
    nullableLinkAdapter.toJson(writer, value_.beginSolarHealthCheck)
    writer.endObject()
  }
}
