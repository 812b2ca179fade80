/*
 * Converts a BatterySummaryResponse to and from a JSON object with five keys, and passes each
 * field's value to an adapter taken from the Moshi instance at construction. fromJson reads the
 * keys in any order into local nullable variables and skips keys it does not know. It then builds
 * the response, throwing if info, stateOfCharge, energySystem or selfPowered is absent or null.
 * savings may be absent or null and stays null. toJson writes all five keys in one fixed order,
 * and savings is written even when it is null.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatterySummaryResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BatterySummaryResponse>() {
    /**
     * selectName returns an index into this list, so the order here must match the branches in
     * fromJson: "info" gives 0 and "savings" gives 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("info", "stateOfCharge", "energySystem", "selfPowered", "savings")

    private val infoAdapter: JsonAdapter<BatterySummaryResponse.Info> = moshi.adapter(BatterySummaryResponse.Info::class.java,
            emptySet(), "info")

    private val stateOfChargeAdapter: JsonAdapter<BatterySummaryResponse.StateOfCharge> =
        moshi.adapter(BatterySummaryResponse.StateOfCharge::class.java, emptySet(), "stateOfCharge")

    private val energySystemAdapter: JsonAdapter<EnergySystem> = moshi.adapter(EnergySystem::class.java,
            emptySet(), "energySystem")

    private val selfPoweredValuesAdapter: JsonAdapter<SelfPoweredValues> = moshi.adapter(SelfPoweredValues::class.java,
            emptySet(), "selfPowered")

    /**
     * This is the only field adapter typed as nullable, which matches savings being the only
     * optional property.
     */
    private val nullableSavingsAdapter: JsonAdapter<BatterySummaryResponse.Savings?> = moshi.adapter(BatterySummaryResponse.Savings::class.java,
            emptySet(), "savings")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BatterySummaryResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BatterySummaryResponse {
        // Each local starts as null so that, after the loop, a null value shows that the key never
        // appeared.
        var info: BatterySummaryResponse.Info? = null
        var stateOfCharge: BatterySummaryResponse.StateOfCharge? = null
        var energySystem: EnergySystem? = null
        var selfPowered: SelfPoweredValues? = null
        var savings: BatterySummaryResponse.Savings? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one because each
            // branch simply reassigns the variable.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here and does not wait for the
                // missing-property check after the loop.
                0 -> info = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info",
                        "info", reader)
                1 -> stateOfCharge = stateOfChargeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("stateOfCharge", "stateOfCharge", reader)
                2 -> energySystem = energySystemAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("energySystem", "energySystem", reader)
                3 -> selfPowered = selfPoweredValuesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("selfPowered", "selfPowered", reader)
                // There is no null check here, so "savings": null and an absent key both produce
                // null.
                4 -> savings = nullableSavingsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name. Otherwise the reader would
                    // sit on the unknown value and the next hasNext or selectName call would read
                    // it in place of the following key.
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace so that an enclosing adapter resumes after this
        // object.
        reader.endObject()
        // The required checks run only once the whole object has been read, so a missing key is
        // reported after all present keys are consumed.
        return BatterySummaryResponse(
            info = info ?: throw Util.missingProperty("info", "info", reader),
            stateOfCharge = stateOfCharge ?: throw Util.missingProperty("stateOfCharge",
                    "stateOfCharge", reader),
            energySystem = energySystem ?: throw Util.missingProperty("energySystem",
                    "energySystem", reader),
            selfPowered = selfPowered ?: throw Util.missingProperty("selfPowered", "selfPowered",
                    reader),
            savings = savings
        )
    }

    override fun toJson(writer: JsonWriter, value_: BatterySummaryResponse?) {
        // Callers that must write a null response need the nullSafe wrapper that the message
        // names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("info")
        infoAdapter.toJson(writer, value_.info)
        writer.name("stateOfCharge")
        stateOfChargeAdapter.toJson(writer, value_.stateOfCharge)
        writer.name("energySystem")
        energySystemAdapter.toJson(writer, value_.energySystem)
        writer.name("selfPowered")
        selfPoweredValuesAdapter.toJson(writer, value_.selfPowered)
        writer.name("savings")
        // The "savings" key is always emitted, and a null value is handed as is to
        // nullableSavingsAdapter.
        nullableSavingsAdapter.toJson(writer, value_.savings)
        writer.endObject()
    }
}
