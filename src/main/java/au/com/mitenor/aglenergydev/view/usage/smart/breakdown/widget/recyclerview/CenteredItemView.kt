package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview

import android.content.Context
import android.view.View

/**
 * Empty row placed at both ends of a centred list. CenteredItemDecoration gives it half the list's
 * height, so the first and last real rows can be scrolled to the centre.
 */
class CenteredItemView(context: Context) : View(context) {
    init {
        // Screen readers skip this row, since it holds nothing to read.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}
