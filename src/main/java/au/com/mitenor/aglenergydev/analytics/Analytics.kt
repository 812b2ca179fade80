package au.com.mitenor.aglenergydev.analytics

import kotlinx.coroutines.flow.Flow

/**
 * Analytics SDK
 */
interface Analytics {
    /**
     * Marketing cloud id
     */
    val marketingId: Flow<String?>

    /**
     * Reset customer id to null by nullifying internal customerId property and by notifying the analytics SDK
     */
    fun resetCustomerId()

    /**
     * Set user authenticated customer id by notifying the analytics SDK
     *
     * @param id customer id
     */
    fun setCustomerId(id: String)

    /**
     * Sets the default data of a tracked event
     *
     * @param data a map of key-value pairs to be sent
     */
    fun setDefaultData(data: Map<String, String>?)

    /**
     * Track an event
     *
     * @param data event to be tracked
     */
    fun track(data: AnalyticsData)

    /**
     * Tags the user with a value: a persisted tag goes to the user's profile, the others are sent
     * with the events tracked after it
     */
    fun tag(name: String, value: String, persist: Boolean)
}
