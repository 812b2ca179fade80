/*
 * Converts VirtualPowerPlantResponse to and from JSON with three required members: the string
 * timeZone and the nested data and findMore objects. Each member is handled by its own adapter
 * from the supplied Moshi instance. fromJson accepts these keys in any order and skips all others,
 * but fails if any one is missing or null, so an object without findMore throws even when the
 * other two parse. toJson writes timeZone, data and findMore in that order and rejects a null root
 * value.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse.FindMore
import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse.VirtualPowerPlantDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VirtualPowerPlantResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VirtualPowerPlantResponse>() {

                                                                    /**
                                                                     * selectName returns 0 for timeZone, 1 for data and
                                                                     * 2 for findMore, which must match the when branches
                                                                     * below.
                                                                     */
                                                                    private val options: JsonReader.Options = JsonReader.Options.of("timeZone", "data", "findMore")


  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                                                         emptySet(), "timeZone")

                                                                    private val virtualPowerPlantDetailsAdapter: JsonAdapter<VirtualPowerPlantDetails> = moshi.adapter(VirtualPowerPlantDetails::class.java,
                                                         emptySet(), "data")

                                                                    private val findMoreAdapter: JsonAdapter<FindMore> = moshi.adapter(FindMore::class.java,
                                                         emptySet(), "findMore")

  override fun toString(): String = "GeneratedJsonAdapter(VirtualPowerPlantResponse)"

  override fun fromJson(reader: JsonReader): VirtualPowerPlantResponse {
      var timeZone: String? = null
      var data: VirtualPowerPlantDetails? = null
      var findMore: FindMore? = null
    reader.beginObject()
      while (reader.hasNext()) {
        when(reader.selectName(options)) {
          0 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone", "timeZone",
                                                                                              reader)
          // Errors for this field report the property name data_ together with the JSON name data.
          1 -> data = virtualPowerPlantDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
          2 -> findMore = findMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("findMore", "findMore", reader)
          -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        }
      }
    reader.endObject()
    // Every member is checked here, so an object containing only timeZone and data fails with
    // missingProperty for findMore.
    return VirtualPowerPlantResponse(
        timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader),
        findMore = findMore ?: throw Util.missingProperty("findMore", "findMore", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VirtualPowerPlantResponse?) {
    if (value == null) {
      // Only non-null values are accepted here; wrapping this adapter with nullSafe writes JSON
      // null instead of reaching this throw.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeZone")
    stringAdapter.toJson(writer, value.timeZone)
    writer.name("data")
    virtualPowerPlantDetailsAdapter.toJson(writer, value.data)
    writer.name("findMore")
    findMoreAdapter.toJson(writer, value.findMore)
    writer.endObject()
  }
}
