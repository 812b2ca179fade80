package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles

import android.view.Gravity
import androidx.annotation.DrawableRes

/**
 * UsageBarStyle allows the usage bar to dynamically change to a different style according to its
 * current state, eg. previous period value vs. estimated, high usage value vs. average.
 */
interface UsageBarStyle {
    /**
     * Returns a drawable resource id for the bar fill in the given highlight state.
     */
    @DrawableRes
    fun getProgressResource(isHighlighted: Boolean): Int

    /**
     * Returns a drawable resource id for the shadow drawn with the bar; progressValue is available
     * for styles that vary by value.
     */
    @DrawableRes
    fun getHighlightResource(progressValue: Int, isHighlighted: Boolean): Int

    fun getAlpha(isHighlighted: Boolean): Float

    /**
     * Defaults to START; solar styles override this with END.
     */
    fun getGravity(): Int = Gravity.START
}
