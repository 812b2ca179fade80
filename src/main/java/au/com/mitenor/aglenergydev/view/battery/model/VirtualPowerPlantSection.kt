/*
 * Models the sections of a virtual power plant view as a sealed hierarchy, so a when over
 * VirtualPowerPlantSection or its nested sealed classes can be exhaustive. Participation and Event
 * each split into Sales and Byob variants, and every leaf type is a data class, so equality and
 * copy come from its constructor properties.
 */
package au.com.mitenor.aglenergydev.view.battery.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

sealed class VirtualPowerPlantSection : Equatable {

    sealed class CurrentPeriodParticipation : VirtualPowerPlantSection() {

        data class Sales(
                val duration: String,
                val numOfDays: Int,
                val impact: String,
                val findMoreLink: WebUrl
        ) : CurrentPeriodParticipation()

        data class Byob(
                val numOfEvents: Int,
                val maxEvents: Int,
                val findMoreLink: WebUrl
        ) : CurrentPeriodParticipation()
    }

    data class EventHeader(val type: Type) : VirtualPowerPlantSection() {

        enum class Type { SALES, BYOB }
    }

    sealed class Event : VirtualPowerPlantSection() {

        /**
         * Declared abstract so code holding any Event can read the zone; Sales pairs it with a
         * zoneless LocalDate, while Byob's start and end already carry their own zones.
         */
        abstract val timeZone: ZoneId

        data class Sales(
                override val timeZone: ZoneId,
                val eventDay: LocalDate,
                val duration: String,
                val impact: String
        ) : Event()

        data class Byob(
                override val timeZone: ZoneId,
                val startDateTime: ZonedDateTime,
                val endDateTime: ZonedDateTime,
                val showTime: Boolean,
                val isLast: Boolean
        ) : Event()
    }

    data class SalesTotal(
            val totalDuration: String,
            val totalImpact: String
    ) : VirtualPowerPlantSection()

    /**
     * Impact values are held as strings, so this type does no arithmetic or comparison on them.
     */
    data class ImpactInsight(
            val thisContractYearImpact: String,
            val lastContractYearImpact: String,
            val thisContractYearStartDate: LocalDate
    ) : VirtualPowerPlantSection()
}
