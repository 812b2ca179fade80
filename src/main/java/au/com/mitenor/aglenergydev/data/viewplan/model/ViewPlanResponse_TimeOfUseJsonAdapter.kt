/*
 * Converts ViewPlanResponse.TimeOfUse to and from a JSON object whose six properties are all
 * optional strings: prior, date, description, percentage, time and type. fromJson keeps one local
 * variable per property and fills each as its name is matched through options. It skips any
 * unrecognised name together with its value, then builds the object after endObject. toJson emits
 * the same six names in declaration order, whatever order they were read in.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ViewPlanResponse_TimeOfUseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewPlanResponse.TimeOfUse>() {
  /**
   * Indexes 0 to 5 follow this list, so prior maps to 0 and type maps to 5 in the when below.
   * Adding a property means appending its name here and adding a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("prior", "date", "description",
      "percentage", "time", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "prior")

  public override fun toString(): String = "GeneratedJsonAdapter(ViewPlanResponse.TimeOfUse)"

  /**
   * Nothing is required: an empty object {} gives a TimeOfUse with all six fields null, and a
   * property whose value is JSON null is stored as null.
   */
  public override fun fromJson(reader: JsonReader): ViewPlanResponse.TimeOfUse {
    var prior: String? = null
    var date: String? = null
    var description: String? = null
    var percentage: String? = null
    var time: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> prior = nullableStringAdapter.fromJson(reader)
        1 -> date = nullableStringAdapter.fromJson(reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> percentage = nullableStringAdapter.fromJson(reader)
        4 -> time = nullableStringAdapter.fromJson(reader)
        5 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViewPlanResponse.TimeOfUse(
        prior = prior,
        date = date,
        description = description,
        percentage = percentage,
        time = time,
        type = type
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ViewPlanResponse.TimeOfUse?) {
    // Writing a null TimeOfUse throws, so nullable values must go through nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("prior")
    nullableStringAdapter.toJson(writer, value_.prior)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("percentage")
    nullableStringAdapter.toJson(writer, value_.percentage)
    writer.name("time")
    nullableStringAdapter.toJson(writer, value_.time)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
