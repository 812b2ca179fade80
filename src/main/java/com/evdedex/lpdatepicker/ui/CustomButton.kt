/*
 * Button that, when inflated with XML attributes, takes the font named by the CustomTextView
 * font_name attribute and applies it through UIUtils.
 */
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.evdedex.lpdatepicker.R

class CustomButton : AppCompatButton {
    /**
     * Built from code with no attribute set, so no custom font is read and the default typeface
     * stays.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyCustomFont(context, attrs)
    }

    private fun applyCustomFont(context: Context, attrs: AttributeSet?) {
        UIUtils.changeCustomTextViewFont(this, context, attrs, R.styleable.CustomTextView, R.styleable.CustomTextView_font_name)
    }
}
