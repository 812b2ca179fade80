/*
 * Casts a View to Chip as a function object, and throws ClassCastException for any other view.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.savings

import android.view.View
import com.google.android.material.chip.Chip

internal object ViewToChip : (View) -> Chip {
    override fun invoke(view: View) = view as Chip
}
