/*
 * Tints a drawable with a colour resource resolved through the given context.
 */
package au.com.mitenor.aglenergydev.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

fun Drawable.applyColourFilter(context: Context, @ColorRes colorRes: Int) {
    // SRC_ATOP paints the colour only where the drawable has pixels, so its alpha shape is kept;
    // this replaces any filter already set on the drawable.
    colorFilter = BlendModeColorFilterCompat
        .createBlendModeColorFilterCompat(
            ContextCompat.getColor(context, colorRes),
            BlendModeCompat.SRC_ATOP
        )
}
