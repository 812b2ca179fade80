package au.com.mitenor.aglenergydev.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import au.com.mitenor.aglenergydev.view.common.CurrencyTextWatcher

/**
 * AglCurrencyText extends an AppCompatEditText and attaches a CurrencyTextWatcher to its text
 * changes. The cursor is kept at the end of the text.
 */
class AglCurrencyText constructor(
    context: Context,
    attrs: AttributeSet
) : AppCompatEditText(context, attrs) {
    /**
     * The watcher is given this view, so it can act on the field it is attached to.
     */
    private val currencyTextWatcher = CurrencyTextWatcher(this)

    init {
        addTextChangedListener(currencyTextWatcher)
        // onClick handler that moves the cursor to the end of the EditText
        setOnClickListener { view ->
            val editText = view as EditText
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * Any cursor move or selection that does not sit at the end of the text is snapped back there.
     * Currency digits are therefore only ever added or removed at the end.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val textLength = text?.length
        // A null text skips the snap, and the selection passes through unchanged.
        if (textLength != null && (selStart != textLength || selEnd != textLength)) {
            setSelection(textLength, textLength)
        } else {
            super.onSelectionChanged(selStart, selEnd)
        }
    }
}
