package au.com.mitenor.aglenergydev.analytics

/**
 * Kinds of events supported by the AEM SDK (Launch)
 */
enum class AnalyticsKind {
    /**
     * A screen or page view, sent through trackState.
     */
    STATE,
    /**
     * A user interaction, sent through trackAction.
     */
    ACTION
}
