/*
 * Removes all four compound drawables from the TextView when the context's getAccessibility check
 * is true.
 */
package au.com.mitenor.aglenergydev.util

import android.widget.TextView
import au.com.mitenor.aglenergydev.view.util.getAccessibility

fun TextView.hideDrawablesOnAccessibility() {
    if (context.getAccessibility()) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}
