package au.com.mitenor.aglenergydev.domain.userproperties

/**
 * Groups the domain-facing user properties interface apart from the data-layer repository contract
 * of the same name.
 */
object UserPropertiesContract {

    /**
     * Implementations may persist state, so setQuickTourSeen changes later shouldShowQuickTour
     * results.
     */
    interface Facade {

        /**
         * Mark onboarding quick tour as seen.
         */
        fun setQuickTourSeen()

        /**
         * True if the conditions are met for when the quick tour onboarding should be shown.
         */
        fun shouldShowQuickTour(): Boolean
    }
}
