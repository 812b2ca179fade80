/*
 * Runs a callback with whether a ConstraintLayout Flow is at least as tall as its referenced views
 * stacked. It runs at once when the flow is laid out with no layout pending, otherwise once after
 * the next layout change.
 */
package au.com.mitenor.aglenergydev.view.util

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.core.view.ViewCompat

fun Flow.doOnPotentialOverflow(operation: (isNoWrapping: Boolean) -> Unit) {
    // True when the flow is at least as tall as all of its referenced views stacked together
    fun Flow.computeOverflow(): Boolean {
        // Looks each referenced id up in the parent, cast to ViewGroup; the cast throws if the
        // parent is not one.
        val childHeight = referencedIds.map {
            (parent as ViewGroup).findView<View>(it)
        }.map {
            it.measuredHeight
        }.sum()
        // With three 40px children the sum is 120, so a 120px flow gives true and an 80px flow
        // gives false.
        return measuredHeight >= childHeight
    }

    // Measured heights are only reliable after layout, so the check runs immediately only when
    // nothing is pending.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        operation(computeOverflow())
    } else {
        addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed before the operation so it runs once, even if the operation triggers
                    // another layout.
                    view.removeOnLayoutChangeListener(this)
                    operation(computeOverflow())
                }
            }
        )
    }
}
