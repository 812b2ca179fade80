package au.com.mitenor.aglenergydev.view.util

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Provides a set of methods for working with accessibility
 */
class AccessibilityHelper (
    private val accessibilityManager: AccessibilityManager
) {

    /**
     * Send a request to have accessibility focus on the passed [View]
     */
    fun requestAccessibilityFocus(view: View) {
        // Focus is only requested when a touch-exploration screen reader is running, so sighted
        // users never see a focus jump.
        if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
            // The post runs after the entry animation, so the event lands on a view that is on
            // screen.
            view.postDelayed(
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                },
                ACCESSIBILITY_DELAY_MILLIS
            )
        }
    }

    /**
     * Send a request to have accessibility interaction focus on the passed [View]
     */
    fun requestFocus(view: View) {
        // Same gate as accessibility focus: without touch exploration the event would have no
        // listener to act on it.
        if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
            view.postDelayed(
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                },
                ACCESSIBILITY_DELAY_MILLIS
            )
        }
    }

    companion object {

        /**
         * Duration of delay before activating accessibility requests. This ensures accessibility
         * is not invoked while the screen is still animating into view.
         */
        private const val ACCESSIBILITY_DELAY_MILLIS = 500L
    }
}
