package au.com.mitenor.aglenergydev.analytics

import android.app.Activity

/**
 * AglApp calls the start method on every activity resume and the stop method on every pause.
 */
interface LifecycleMetrics {
    /**
     * Enable automatic collection of lifecycle data
     */
    fun startCollectingLifecycleData(activity: Activity)

    /**
     * Disable automatic collection of lifecycle data
     */
    fun stopCollectingLifecycleData()
}
