/*
 * Text view that, when inflated with XML attributes, applies the font named by its CustomTextView
 * font_name attribute through UIUtils; the same steps as CustomButton, on a text view.
 */
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.evdedex.lpdatepicker.R

class CustomTextView : AppCompatTextView {
    /**
     * Code-only constructor, so no font lookup runs here.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyCustomFont(context, attrs)
    }

    private fun applyCustomFont(context: Context, attrs: AttributeSet?) {
        UIUtils.changeCustomTextViewFont(this, context, attrs, R.styleable.CustomTextView, R.styleable.CustomTextView_font_name)
    }

}
