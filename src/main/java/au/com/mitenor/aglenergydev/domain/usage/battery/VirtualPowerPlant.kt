/*
 * Models a virtual power plant result as a time zone, a link and one of two detail shapes, Sales
 * or Byob; because the details class is sealed, a when over it can cover both without an else
 * branch.
 */
package au.com.mitenor.aglenergydev.domain.usage.battery

import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class VirtualPowerPlant(
    val timeZone: ZoneId,
    val data: VirtualPowerPlantDetails,
    val findMore: WebUrl
) {

    sealed class VirtualPowerPlantDetails {
        /**
         * Sales reuses the response model's participation type unchanged, so this domain class
         * depends directly on the data layer.
         */
        data class Sales(
            val currentPeriodParticipation: VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales.PeriodParticipation,
            val dispatches: List<Dispatch>,
            val impactInsight: ImpactInsight?
        ): VirtualPowerPlantDetails() {

            data class Dispatch(
                val dispatchDate: LocalDate,
                val durationInSeconds: Int,
                val impact: Double
            )
            data class ImpactInsight(
                val thisContractYearImpact: Double,
                val lastContractYearImpact: Double,
                val thisContractYearStartDate: LocalDate
            )
        }

        data class Byob(
            val numberOfEvents: Int,
            val maxEventsInContractYear: Int,
            val events: List<Event>
        ) : VirtualPowerPlantDetails() {
            /**
             * Each event's date-times carry their own zone, apart from the outer timeZone field.
             */
            data class Event(
                val startDateTime: ZonedDateTime,
                val endDateTime: ZonedDateTime
            )
        }

    }
}
