/*
 * Clickable text span that forwards clicks to a no-argument callback and draws its text in the
 * given colour without an underline.
 */
package au.com.mitenor.aglenergydev.view.common

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

internal class ThemedClickableSpan(
    @ColorInt val linkColor: Int,
    val onClick: () -> Unit,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = false
    }

}
