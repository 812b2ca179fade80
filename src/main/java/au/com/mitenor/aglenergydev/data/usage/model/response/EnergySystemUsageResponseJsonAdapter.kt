/*
 * Converts between a JSON object and an EnergySystemUsageResponse by handing each of the five
 * members to an adapter fetched from the Moshi instance once, at construction. fromJson reads
 * names in any order and matches each one to a position in options. It collects the values into
 * local variables and builds the response only after the closing brace. toJson writes the five
 * names in a fixed order. info, total and data are required, while stateOfChargeData and
 * virtualPowerPlantEvent may be absent or null.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnergySystemUsageResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EnergySystemUsageResponse>() {
    /**
     * selectName returns a name's position in this list, so index 0 means info and 4 means
     * virtualPowerPlantEvent; reordering these names without renumbering the when branches in
     * fromJson would send values to the wrong adapter.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "info",
            "total",
            "data",
            "stateOfChargeData",
            "virtualPowerPlantEvent"
        )

    private val infoAdapter: JsonAdapter<EnergySystemUsageResponse.Info> =
        moshi.adapter(
            EnergySystemUsageResponse.Info::class.java,
            emptySet(),
            "info"
        )

    private val energySystemTotalsAdapter: JsonAdapter<EnergySystemUsageResponse.EnergySystemTotals> =
        moshi.adapter(
            EnergySystemUsageResponse.EnergySystemTotals::class.java,
            emptySet(),
            "total"
        )
    private val successAdapter: JsonAdapter<EnergySystem.Success> =
        moshi.adapter(
            EnergySystem.Success::class.java,
            emptySet(),
            "data"
        )
    /**
     * Typed as nullable so that a JSON null or an absent key leaves stateOfChargeData null instead
     * of failing; the virtualPowerPlantEvent adapter below works the same way.
     */
    private val nullableStateOfChargeDataAdapter: JsonAdapter<EnergySystemUsageResponse.StateOfChargeData?> =
        moshi.adapter(
            EnergySystemUsageResponse.StateOfChargeData::class.java,
            emptySet(),
            "stateOfChargeData"
        )
    private val nullableVirtualPowerPlantEventAdapter: JsonAdapter<EnergySystemUsageResponse.VirtualPowerPlantEvent?> =
        moshi.adapter(
            EnergySystemUsageResponse.VirtualPowerPlantEvent::class.java,
            emptySet(),
            "virtualPowerPlantEvent"
        )

    override fun toString(): String = "GeneratedJsonAdapter(EnergySystemUsageResponse)"

    override fun fromJson(reader: JsonReader): EnergySystemUsageResponse {
        reader.beginObject()
        // Each local starts as null, so after the loop null means the key never appeared; if a key
        // appears twice, its last value wins.
        var info: EnergySystemUsageResponse.Info? = null
        var total: EnergySystemUsageResponse.EnergySystemTotals? = null
        var data: EnergySystem.Success? = null
        var stateOfChargeData: EnergySystemUsageResponse.StateOfChargeData? = null
        var virtualPowerPlantEvent: EnergySystemUsageResponse.VirtualPowerPlantEvent? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required member that is present but explicitly null fails here with
                // unexpectedNull, before the rest of the object is read; data is reported under
                // the property name data_ and the JSON name data.
                0 ->
                    info =
                        infoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("info", "info", reader)
                1 ->
                    total =
                        energySystemTotalsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "total",
                                "total",
                                reader
                            )
                2 ->
                    data =
                        successAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("data_", "data", reader)
                3 -> stateOfChargeData = nullableStateOfChargeDataAdapter.fromJson(reader)
                4 -> virtualPowerPlantEvent = nullableVirtualPowerPlantEventAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName, or the reader would stay on the unknown
                    // member's value; for example "extra": {"a": 1} is skipped whole, nested
                    // object included.
                    reader.skipValue()
                }
            }
        }
        // endObject is consumed before the required checks, so a missing member throws
        // missingProperty once the whole object has been read; for example an object holding only
        // info and data fails on total.
        reader.endObject()
        return EnergySystemUsageResponse(
            info = info ?: throw Util.missingProperty("info", "info", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            stateOfChargeData = stateOfChargeData,
            virtualPowerPlantEvent = virtualPowerPlantEvent
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EnergySystemUsageResponse?,
    ) {
        // A null top-level value is refused here rather than written as JSON null, unlike the
        // nullable members further down.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("info")
        infoAdapter.toJson(writer, value_.info)
        writer.name("total")
        energySystemTotalsAdapter.toJson(writer, value_.total)
        writer.name("data")
        successAdapter.toJson(writer, value_.data)
        // Both optional members are handed to their adapters even when their value is null, rather
        // than this method skipping the name itself.
        writer.name("stateOfChargeData")
        nullableStateOfChargeDataAdapter.toJson(writer, value_.stateOfChargeData)
        writer.name("virtualPowerPlantEvent")
        nullableVirtualPowerPlantEventAdapter.toJson(writer, value_.virtualPowerPlantEvent)
        writer.endObject()
    }
}
