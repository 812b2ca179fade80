package au.com.mitenor.aglenergydev.view.usage.basic.breakdown

import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

/**
 * This contract defines the requirements for displaying a basic usage breakdown.
 */
object BasicUsageBreakdownContract {

    /**
     * View side of the breakdown screen, driven by the presenter.
     */
    interface View {

        /**
         * Shows the loading state.
         */
        fun showLoading()

        /**
         * Shows the generic error state.
         *
         * @param cause The cause of the error for debugging
         */
        fun showError(cause: Throwable)

        /**
         * Initializes the usage breakdown panel for animating whenever it is created
         * indicating the beginning (x) and end (y) of the graph.
         *
         * @param usageBreakdown The display model required to initialize the display.
         */
        fun initialiseUsageBreakdown(
                usageBreakdown: UsageBreakdown.Basic,
                resourceType: ResourceType,
                measurementUnit: PreferredMeasurementUnit,
                quantityValue: String,
                animateProgress: Boolean
        )

        /**
         * Updates (animates) the usage breakdown panel immediately from its current state to the new
         * model state provided.
         *
         * @param usageBreakdown The display model required to update to which should be updated.
         */
        fun updateUsageBreakdown(
                usageBreakdown: UsageBreakdown.Basic,
                resourceType: ResourceType,
                measurementUnit: PreferredMeasurementUnit,
                quantityValue: String
        )

        /**
         * Builds the spoken summary of the breakdown. costSoFar and billProjection are null when
         * there is nothing to announce for them, and isNoDataState picks the baseline wording.
         */
        fun announceTitleForAccessibility(
            isNoDataState: Boolean,
            billPeriod: UsageBreakdown.Basic.BillPeriod,
            isCurrentPeriod: Boolean,
            numberOfReadings: Int,
            costSoFar: UsageBreakdown.Basic.Reading?,
            billProjection: UsageBreakdown.Basic.Reading.Consumption?,
            quantityValue: String
        )

        /**
         * Announces the reading that is selected first when the breakdown opens.
         */
        fun announceInitialReadingForAccessibility()

        /**
         * Display the specified bill period progress information.
         *
         * @param billPeriod The bill period to display.
         */
        fun showBillPeriodProgress(billPeriod: UsageBreakdown.Basic.BillPeriod)

        /**
         * Set the progress the historical period has been to date.
         *
         * @param resourceType to discriminate the colours.
         */
        fun setHistoricalBillProgress(
                resourceType: ResourceType
        )

        /**
         * Show the details of the specific breakdown point.
         *
         * @param yCoordinate the exact Y position of the tapped point to show the details below the breakdown.
         * @param reading The breakdown point read to display.
         * @param measurementUnit The preferred measurement unit.
         * @param currentReading Indicates whether the breakdown reading is the same as the breakdown point (false is baseline).
         * @param isNoDataState Indicates whether the breakdown is in 'baseline' mode.
         * @param isFirstPoint Indicates that the data point should be treated as the first point.
         */
        fun showBreakdownPointDetails(
            yCoordinate: Float,
            reading: UsageBreakdown.Basic.Reading,
            currentReading: Boolean,
            measurementUnit: PreferredMeasurementUnit,
            quantityValue: String,
            currentPeriod: Boolean,
            isNoDataState: Boolean,
            isFirstPoint: Boolean
        )

        /**
         * Hide the details of the specific breakdown point.
         */
        fun hideBreakdownPointDetails()

        /**
         * Displays the meter read entry view.
         */
        fun displayMeterReadEntry()

        /**
         * Hide the meter read entry view.
         */
        fun hideMeterReadEntry()

        /**
         * Displays the thank you note for submitting a meter read successfully.
         */
        fun displayMeterReadSubmittedMessage()

        /**
         * Navigate to the Meter Reading access page.
         */
        fun navigateToMeterRead(cide: String?)
    }

    /**
     * Presenter for the breakdown; it gets a View through the LifecyclePresenter lifecycle and
     * handles the user actions below.
     */
    interface Presenter : LifecyclePresenter<View> {

        /**
         * Action to be performed whenever the period is selected.
         */
        fun onPointTapped(indexSelected: Int, yCoordinate: Float)

        /**
         * Action to be performed just after the measurement unit has been set.
         *
         * @param unit The measurement unit.
         */
        fun onPreferredMeasurementUnitSelected(unit: PreferredMeasurementUnit)

        /**
         * Handle the user wanting to enter a meter read.
         */
        fun onEnterMeterRead()

        /**
         * Handles action taken after the meter reading has completed successfully.
         */
        fun meterReadSuccessfullySubmitted()

        /**
         * Handle the user retry action if an error occurs.
         */
        fun onRetry()
    }
}
