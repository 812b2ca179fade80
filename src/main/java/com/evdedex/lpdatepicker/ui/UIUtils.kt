/*
 * Reads a font name from a view's XML attributes and applies it as that view's typeface. Names
 * containing a dot are loaded as asset files; any other name is treated as a font family.
 */
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.evdedex.lpdatepicker.CalendarUtils

object UIUtils {
    fun changeCustomTextViewFont(textView: TextView, context: Context, attrs: AttributeSet?,
                                 customViewResId: IntArray, customViewFontAttributeResId: Int) {
        // Only the XML attribute set is read, because both the default style attribute and the
        // default style resource are 0.
        val typedArray = context.theme.obtainStyledAttributes(
                attrs, customViewResId, 0, 0)
        var customFont: String? = null
        try {
            customFont = typedArray.getString(customViewFontAttributeResId)
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading the string
            // throws.
            typedArray.recycle()
        }
        // Skipped in the layout editor preview and when the attribute is absent or empty.
        if (!textView.isInEditMode && !TextUtils.isEmpty(customFont)) {
            try {
                var customTypeface: Typeface
                // A font name containing a dot is treated as an asset file
                if (customFont!!.toLowerCase(CalendarUtils.getLocale(context)).contains(".")) {
                    customTypeface = Typeface.createFromAsset(context.assets, customFont)
                } else {
                    val typeface = textView.typeface
                    // The view's current style, such as bold or italic, is carried over to the
                    // family typeface.
                    customTypeface = Typeface.create(customFont, typeface.style)
                }
                textView.setTypeface(customTypeface, textView.typeface.style)
            } catch (e: Exception) {
            }
        }
    }
}
