/*
 * Rewrites currency input after each edit. The text goes through cleanCurrencyString and
 * removeLeadingZeroes and is written back with the cursor at the end. It loses its last character
 * when more than two digits follow the point.
 */
package au.com.mitenor.aglenergydev.view.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import au.com.mitenor.aglenergydev.util.cleanCurrencyString
import au.com.mitenor.aglenergydev.util.removeLeadingZeroes
import java.lang.ref.WeakReference

/**
 * This class sanitise the input for currency.
 *
 * e.g. To ensure the input can only contain maximum two decimal places.
 */
internal class CurrencyTextWatcher(editText: EditText) : TextWatcher {

    private val editTextWeakReference = WeakReference(editText)

    override fun afterTextChanged(editable: Editable) {
        // The field is held weakly, so once it has been collected the watcher does nothing.
        val editText = editTextWeakReference.get() ?: return

        val editableStr = editable.toString()
        if (editableStr.isEmpty()) return

        // The watcher is detached while rewriting, since setText would otherwise call
        // afterTextChanged again; it is re-added at the end.
        editText.removeTextChangedListener(this)

        val cleanStr = editableStr.cleanCurrencyString().removeLeadingZeroes()

        editText.setText(cleanStr)
        editText.setSelection(cleanStr.length)

        val decimalCharSequenceIndex = cleanStr.indexOf('.')
        when {
            decimalCharSequenceIndex == -1 -> {
                // do nothing
            }
            // Example: "12.345" has its point at index 2, and 6 - 1 - 2 = 3 exceeds two, so it
            // becomes "12.34".
            cleanStr.length - 1 - decimalCharSequenceIndex > MAX_TWO_DECIMALS -> {
                val maxTwoDecimalStr = cleanStr.dropLast(1)
                editText.setText(maxTwoDecimalStr)
                editText.setSelection(maxTwoDecimalStr.length)
            }
        }

        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    private companion object {
        const val MAX_TWO_DECIMALS = 2
    }

}
