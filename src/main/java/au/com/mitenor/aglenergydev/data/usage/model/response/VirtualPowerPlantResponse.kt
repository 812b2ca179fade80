/*
 * Models a virtual power plant response as Moshi-generated data classes holding a time zone, a
 * details payload and a find-more link. The details form a sealed type with two shapes, Sales and
 * Byob, and both expose batteryAccountType. Sales dates are parsed to LocalDate, while Byob event
 * times stay as raw strings.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class VirtualPowerPlantResponse(
    val timeZone: String,
    val data: VirtualPowerPlantDetails,
    val findMore: FindMore
) {

    @JsonClass(generateAdapter = true)
    data class FindMore(
        val authenticated: Boolean,
        val url: String
    )

    sealed class VirtualPowerPlantDetails {

        abstract val batteryAccountType: String

        @JsonClass(generateAdapter = true)
        data class Sales(
            override val batteryAccountType: String,
            val currentPeriodParticipation: PeriodParticipation,
            val dispatches: List<Dispatch>,
            val billImpactInsight: BillImpactInsight?
        ) : VirtualPowerPlantDetails() {

            @JsonClass(generateAdapter = true)
            data class PeriodParticipation(
                val durationInSeconds: Int,
                val numberOfDaysInPeriod: Int,
                val impact: Double
            )

            @JsonClass(generateAdapter = true)
            data class Dispatch(
                val dispatchWindowDate: LocalDate,
                val durationInSeconds: Int,
                val impact: Double
            )

            @JsonClass(generateAdapter = true)
            data class BillImpactInsight(
                val thisContractYearImpact: Double,
                val lastContractYearImpact: Double,
                val thisContractYearStartDate: LocalDate
            )
        }

        @JsonClass(generateAdapter = true)
        data class Byob(
            override val batteryAccountType: String,
            val numberOfEvents: Int,
            val maxEventsInContractYear: Int,
            val events: List<Event>
        ) : VirtualPowerPlantDetails() {

            @JsonClass(generateAdapter = true)
            data class Event(
                val startDateTime: String,
                val endDateTime: String
            )
        }
    }
}
