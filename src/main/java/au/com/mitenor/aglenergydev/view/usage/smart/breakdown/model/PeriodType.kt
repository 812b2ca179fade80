package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model

/**
 * Represents the type of period for this usage breakdown page
 */
enum class PeriodType {
    /**
     * This is an older period.
     */
    PREVIOUS,

    /**
     * This is the current type of period for this usage breakdown.
     */
    CURRENT
}
