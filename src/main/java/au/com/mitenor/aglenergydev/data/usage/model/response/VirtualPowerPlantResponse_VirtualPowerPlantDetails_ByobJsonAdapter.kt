/*
 * Converts the Byob details, which hold an account type, two event counts and a list of events, to
 * and from JSON with Moshi. fromJson collects each field into a nullable local as its key appears,
 * in any order, and builds the object only after the closing brace. Each event in the list is
 * handled by whichever adapter Moshi supplies for Event. toJson writes the four keys in the same
 * fixed order every time.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VirtualPowerPlantResponse_VirtualPowerPlantDetails_ByobJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob>() {
  /**
   * The when branches in fromJson depend on this order: 0 is batteryAccountType, 1 is
   * numberOfEvents, 2 is maxEventsInContractYear and 3 is events.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batteryAccountType",
      "numberOfEvents", "maxEventsInContractYear", "events")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "batteryAccountType")

  /**
   * numberOfEvents and maxEventsInContractYear both use this one adapter, so any change to how
   * integers are read affects both counts.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "numberOfEvents")

  /**
   * The element type is built at runtime so that Moshi can resolve an adapter for List of Event
   * rather than for a raw List.
   */
  private val listOfEventAdapter: JsonAdapter<List<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event::class.java), emptySet(),
      "events")

  /**
   * The capacity of 77 is 21 for the prefix, 55 for the type name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(77) {
      append("GeneratedJsonAdapter(").append("VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob").append(')') 
  }

  public override
      fun fromJson(reader: JsonReader): VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob {
    var batteryAccountType: String? = null
    var numberOfEvents: Int? = null
    var maxEventsInContractYear: Int? = null
    var events: List<VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob.Event>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not listed and leaves that key unread. The branch below
      // then skips both the key and its value, so extra fields in the response are ignored.
      when (reader.selectName(options)) {
        0 -> batteryAccountType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batteryAccountType", "batteryAccountType", reader)
        1 -> numberOfEvents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfEvents", "numberOfEvents", reader)
        2 -> maxEventsInContractYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxEventsInContractYear", "maxEventsInContractYear", reader)
        // An empty JSON array is accepted and gives an empty list; only a JSON null fails.
        3 -> events = listOfEventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key is checked in the order the fields are listed, so if several keys are
    // absent the error names batteryAccountType first.
    return VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob(
        batteryAccountType = batteryAccountType ?: throw Util.missingProperty("batteryAccountType",
            "batteryAccountType", reader),
        numberOfEvents = numberOfEvents ?: throw Util.missingProperty("numberOfEvents",
            "numberOfEvents", reader),
        maxEventsInContractYear = maxEventsInContractYear ?:
            throw Util.missingProperty("maxEventsInContractYear", "maxEventsInContractYear",
            reader),
        events = events ?: throw Util.missingProperty("events", "events", reader)
        )
  }

  public override
      fun toJson(writer: JsonWriter,
      value_: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batteryAccountType")
    stringAdapter.toJson(writer, value_.batteryAccountType)
    writer.name("numberOfEvents")
    intAdapter.toJson(writer, value_.numberOfEvents)
    writer.name("maxEventsInContractYear")
    intAdapter.toJson(writer, value_.maxEventsInContractYear)
    writer.name("events")
    // The nested events are written through the same list adapter that reads them, so their format
    // matches what fromJson expects.
    listOfEventAdapter.toJson(writer, value_.events)
    writer.endObject()
  }
}
