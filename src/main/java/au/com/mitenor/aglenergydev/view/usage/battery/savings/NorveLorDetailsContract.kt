/*
 * Declares the presenter and view interfaces for the battery savings details screen. The presenter
 * takes user actions such as period choice, chart mode toggles, reading selection and retry. The
 * view exposes loading, savings totals, graph drawing, scrub timestamps, spoken announcements and
 * errors.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.savings

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import org.threeten.bp.ZonedDateTime

object NorveLorDetailsContract {

    /**
     * Parameterised with this contract's View through LifecyclePresenter.
     */
    interface Presenter : LifecyclePresenter<View> {
        fun periodSelected(selectedPeriod: BatteryEnergyUsagePeriod)
        fun periodSelectionCancelled()
        fun findOutMoreTapped()
        fun viewPeriodDataSelected()
        fun onTotalValuesSelected()
        fun viewAccumulativeDataSelected()
        /**
         * Takes one NorveLorDetails.Reading, whereas periodSelected takes a whole
         * BatteryEnergyUsagePeriod.
         */
        fun usagePeriodSelected(usage: NorveLorDetails.Reading)
        fun onRetry()
    }

    interface View {
        fun showLoading()
        /**
         * Takes both savings totals as raw Floats, in the same order the announce methods use.
         */
        fun showSavings(solarAndNorveLor: Float, solarOnlySavings: Float)
        fun displaySavingsEstimationPrompt(isByob: Boolean, discountOrCreditAmount: Float)
        fun navigateToWebLink(link: Link)
        fun drawGraphAxisBands(
            upperValue: Float,
            centreValue: Float,
            centreBottomValue: Float,
            centreUpperValue: Float
        )

        /**
         * Gets the readings together with an Int maximum, a reading count and explicit start and
         * end dates, besides the flag that picks the period form of the graph.
         */
        fun drawSavingGraph(
            readings: List<NorveLorDetails.Reading>,
            isPeriodGraph: Boolean,
            maxReadingValue: Int,
            numberOfReadings: Int,
            usagePeriod: BatteryEnergyUsagePeriod,
            graphStartDate: ZonedDateTime,
            graphEndDate: ZonedDateTime
        )

        /**
         * Each scrub granularity pairs a display method that takes only times with an announce
         * method that adds both savings values. Weekly and yearly use one timestamp, while daily
         * and monthly use a start and a finish.
         */
        fun displayWeeklyScrubbingTimestamp(dateTime: ZonedDateTime)
        fun announceWeeklyScrubbingTimestampWithUsage(
            dateTime: ZonedDateTime,
            solarAndNorveLor: Float,
            solarOnlySavings: Float
        )

        fun displayDailyScrubbingTimestamp(
            startingPointDateTime: ZonedDateTime,
            finishingPointDateTime: ZonedDateTime
        )

        fun announceDailyScrubbingTimestampWithUsage(
            startingPointDateTime: ZonedDateTime,
            finishingPointDateTime: ZonedDateTime,
            solarAndNorveLor: Float,
            solarOnlySavings: Float
        )

        fun displayYearlyScrubbingTimestamp(dateTime: ZonedDateTime)
        fun announceYearlyScrubbingTimestampWithUsage(
            dateTime: ZonedDateTime,
            solarAndNorveLor: Float,
            solarOnlySavings: Float
        )

        /**
         * The flag chooses whether both timestamps use the monthly form.
         */
        fun displayScrubbingTimestampForMonthlyPoint(
            startingPointDateTime: ZonedDateTime,
            finishingPointDateTime: ZonedDateTime,
            displayMonthlyForBothTimestamps: Boolean
        )

        fun announceMonthlyScrubbingTimestampWithUsage(
            startingPointDateTime: ZonedDateTime,
            finishingPointDateTime: ZonedDateTime,
            solarAndNorveLor: Float,
            solarOnlySavings: Float
        )

        fun displayScrubTimeStamp(dateTime: ZonedDateTime)

        fun displayMonthlyAccumulativeTimestamp(dateTime: ZonedDateTime)
        fun announceMonthlyAccumulativeTimestampWithUsage(
            dateTime: ZonedDateTime,
            solarAndNorveLor: Float,
            solarOnlySavings: Float
        )

        /**
         * Takes the raw Throwable, so turning it into a message is left to the implementation.
         */
        fun showError(cause: Throwable)
    }
}
