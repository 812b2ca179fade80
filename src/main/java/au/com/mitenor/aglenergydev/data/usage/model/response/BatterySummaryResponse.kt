/*
 * Models the battery summary payload as immutable data classes, each of which gets a
 * Moshi-generated adapter. Nullable properties may be null or absent in the JSON, while non-null
 * ones are required. The LocalDate fields depend on the Moshi instance having an adapter for that
 * type.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class BatterySummaryResponse(
        val info: Info,
        val stateOfCharge: StateOfCharge,
        val energySystem: EnergySystem,
        val selfPowered: SelfPoweredValues,
        val savings: Savings?
) {
    @JsonClass(generateAdapter = true)
    data class Info(
            val timeZone: String
    )

    @JsonClass(generateAdapter = true)
    data class StateOfCharge(
            val dateTime: String?,
            val manufacturer: String,
            val charge: Float?,
            val lastVirtualPowerPlantActivityDate: LocalDate?
    )

    @JsonClass(generateAdapter = true)
    data class Savings(
            val thisMonthAmount: Double?,
            val totalSavings: TotalSavings?,
            val detail: String
    ) {
        /**
         * The since and amount fields are required only when totalSavings itself is present.
         */
        @JsonClass(generateAdapter = true)
        data class TotalSavings(
                val since: LocalDate,
                val amount: Double
        )
    }
}
