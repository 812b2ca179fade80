package au.com.mitenor.aglenergydev.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.getThemeColour
import au.com.mitenor.aglenergydev.view.util.showKeyboard

/**
 * A view that supports a configurable number of text input digits.
 *
 * The view acts as its own text editor: it receives keyboard input through its input
 * connection and its key listener, and renders each digit in its own box.
 */
class DigitInputView constructor(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {
    private val digitColour = context.getThemeColour(android.R.attr.textColorPrimary)
    private val boxHeight = dpToPx(48)
    private val boxSpacing = dpToPx(4)

    private val boxUnselectedStrokeWidth = dpToPx(2).toFloat()
    private val boxSelectedStrokeWidth = dpToPx(3).toFloat()
    private val boxCornerRadius = dpToPx(2).toFloat()
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textCoordCalculationRect = Rect()
    private var digitCount: Int
    private val boxSelectedColour: Int
    private val boxUnselectedColour: Int
    private val placeholderDigitColour: Int
    private val errorColour: Int
    private var renderDigitsAsError = false

    var onTextChangedListener: ((String) -> Unit)? = null
    var onCompleteListener: (() -> Unit)? = null

    private var selectedDigitIndex = 0
    private var digits: CharArray
    private var placeholderDigits: CharArray
    private var boxBounds: Array<RectF>
    private var digitCoordinates: Array<PointF>

    /**
     * Attempts to calculate a reasonable width for the text boxes. Normally this is fairly easy,
     * assuming the view is placed inside a layout with a match_parent width. In the case where
     * this view is wrapped, we fall back to a "max size" value
     */
    private fun getBoxWidth(): Int {
        // The parent's width is used when it is a View. Otherwise this view's own width is used,
        // which is 0 before the first layout.
        val parentSize = parent.let { it as? View }?.width ?: width
        val boxWidth = dpToPx(44)

        // Example: parent 400, padding 16 + 16, 4 digits with 4 spacing gives 400 - 44 = 356, and
        // 356 / 4 = 89 per box.
        val containerWidth = parentSize - (paddingStart + (digitCount - 1) * boxSpacing + paddingEnd)
        val calculatedBoxWidth = containerWidth / digitCount

        // The box width is capped at 44dp. A negative result, from a parent narrower than the
        // padding and spacing, also falls back to 44dp.
        return if (calculatedBoxWidth > boxWidth || calculatedBoxWidth < 0) {
            boxWidth
        } else {
            calculatedBoxWidth
        }
    }

    /**
     * Handles the user backspacing
     * We want to delete the last typed digit, so we don't select the current digit if the
     * current digit is empty (we are tracking last typed digit, not last typed digit + 1)
     */
    private fun processBackspace(): Boolean {
        // Cannot delete here, nothing left to delete
        if (selectedDigitIndex == 0 && digits[0] == BLANK_DIGIT) {
            return false
        }

        // The index moves back when it sits past the last box after the final digit, or when it is
        // on an empty box. The digit removed is then the last one typed, not the blank one after
        // it.
        if (selectedDigitIndex >= digitCount || (digits[selectedDigitIndex] == BLANK_DIGIT && selectedDigitIndex > 0)) {
            selectedDigitIndex--
        }

        // Reaching this point means at least one box before or at the index can be cleared.
        digits[selectedDigitIndex] = BLANK_DIGIT
        return true
    }

    /**
     * Recalculates the bounds of the text displayed in the text box
     */
    private fun recalculateTextCoordinates() {
        repeat(digitCount) { i ->
            digitPaint.getTextBounds(digits, i, 1, textCoordCalculationRect)
            // x holds the glyph's advance width and y its bounds height. onDraw halves them to
            // centre each digit in its box.
            digitCoordinates[i].x = digitPaint.measureText(digits, i, 1)
            digitCoordinates[i].y = textCoordCalculationRect.height().toFloat()
        }
    }

    /**
     * Displays an error within the digit boxes
     */
    fun displayError() {
        renderDigitsAsError = true
        invalidate()
    }

    /**
     * Returns the placeholder digits as a String
     */
    fun getHint() = placeholderDigits.joinToString("")

    /**
     * Returns the input digits as a String
     */
    fun getInput() = digits.filter { it != BLANK_DIGIT }.joinToString("")

    /**
     * True if all digits have been filled
     */
    fun isComplete() = !digits.contains(BLANK_DIGIT)

    /**
     * True if no digits have been filled
     */
    fun isEmpty() = digits.all { it == BLANK_DIGIT }

    override fun onCheckIsTextEditor() = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // Soft keyboards send backspace through deleteSurroundingText, so it goes through the same
        // backspace rules as the DEL key. Typed digits arrive as key events instead.
        val connection = object : BaseInputConnection(this, false) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                val deletedDigit = processBackspace()

                if (deletedDigit) {
                    renderDigitsAsError = false
                    recalculateTextCoordinates()
                    invalidate()
                    onTextChangedListener?.invoke(getInput())
                }

                return deletedDigit
            }
        }
        // A numeric keyboard is requested. NO_EXTRACT_UI keeps the full-screen landscape editor
        // from hiding these boxes.
        outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE or
            EditorInfo.IME_FLAG_NO_EXTRACT_UI
        return connection
    }

    /**
     * Draws the digit boxes onto the canvas
     */
    override fun onDraw(canvas: Canvas) {
        repeat(digitCount) { i ->
            // Select the correct color and stroke width for the box depending on the state
            if (i == selectedDigitIndex && isFocused) {
                boxPaint.color = boxSelectedColour
                boxPaint.strokeWidth = boxSelectedStrokeWidth
            } else {
                boxPaint.color = boxUnselectedColour
                boxPaint.strokeWidth = boxUnselectedStrokeWidth
            }

            canvas.drawRoundRect(boxBounds[i], boxCornerRadius, boxCornerRadius, boxPaint)

            var digit = digits

            // Set the correct color
            if (digits[i] == BLANK_DIGIT) {
                digit = placeholderDigits
                digitPaint.color = placeholderDigitColour
            } else {
                digitPaint.color = if (renderDigitsAsError) errorColour else digitColour
            }

            // The text is drawn from its baseline. Adding half the glyph height to the centre Y
            // centres it vertically.
            canvas.drawText(
                digit,
                i,
                1,
                boxBounds[i].centerX() - digitCoordinates[i].x / 2,
                boxBounds[i].centerY() + digitCoordinates[i].y / 2,
                digitPaint
            )
        }
    }

    /**
     * Recalculates the size of our box bounds depending on the width of the parent
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        val boxWidth = getBoxWidth()

        val contentWidth = boxWidth * digitCount + ((digitCount - 1) * boxSpacing)
        val preferredWidth = paddingStart + contentWidth + paddingEnd
        val preferredHeight = paddingTop + boxHeight + paddingBottom

        val widthSize = MeasureSpec.getSize(widthSpec)
        val heightSize = MeasureSpec.getSize(heightSpec)

        val width = when (MeasureSpec.getMode(widthSpec)) {
            MeasureSpec.EXACTLY -> {
                widthSize
            }
            MeasureSpec.AT_MOST -> {
                preferredWidth.coerceAtMost(widthSize)
            }
            MeasureSpec.UNSPECIFIED -> {
                preferredWidth
            }
            else -> {
                throw IllegalArgumentException("widthSpec has no mode.")
            }
        }

        val height = when (MeasureSpec.getMode(heightSpec)) {
            MeasureSpec.EXACTLY -> {
                heightSize
            }
            MeasureSpec.AT_MOST -> {
                preferredHeight.coerceAtMost(heightSize)
            }
            MeasureSpec.UNSPECIFIED -> {
                preferredHeight
            }

            else -> {
                throw IllegalArgumentException("heightSpec has no mode.")
            }
        }

        // Boxes are laid out left to right from the left padding, each one box width plus spacing
        // after the previous one.
        var bound = paddingLeft.toFloat()
        repeat(digitCount) { i ->
            boxBounds[i].left = bound
            boxBounds[i].top = paddingTop.toFloat()
            boxBounds[i].right = boxBounds[i].left + getBoxWidth()
            boxBounds[i].bottom = boxBounds[i].top + boxHeight

            bound += getBoxWidth() + boxSpacing
        }

        setMeasuredDimension(width, height)
    }

    /**
     * Restores the view state from a saved state
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle made by onSaveInstanceState carries the digits. Any other state goes
        // straight to the superclass.
        if (state is Bundle) {
            digits = state.getCharArray(DIGITS_SAVED_INSTANCE_KEY)!!
            // A saved array of another length is replaced by the next setDigitCount.
            if (digits.size == digitCount) {
                selectedDigitIndex = digits.indexOf(BLANK_DIGIT).let { if (it < 0) digitCount else it }
                recalculateTextCoordinates()
            }
            val superState = state.getParcelable<Parcelable>(SUPER_STATE_SAVED_INSTANCE_KEY)!!
            super.onRestoreInstanceState(superState)
            return
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * Returns the view state for saving
     */
    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable(SUPER_STATE_SAVED_INSTANCE_KEY, super.onSaveInstanceState())
        putCharArray(DIGITS_SAVED_INSTANCE_KEY, digits)
    }

    /**
     * Determines which digit has been selected
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch-down takes focus and opens the keyboard, even outside the boxes, and is
        // consumed either way.
        if (event.action == MotionEvent.ACTION_DOWN) {
            requestFocus()
            showKeyboard()

            repeat(digitCount) { i ->
                if (boxBounds[i].contains(event.x, event.y)) {
                    selectedDigitIndex = i
                    invalidate()

                    return true
                }
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Sets the input digits
     */
    fun prefillDigits(prefilledValue: String) {
        // A value whose length differs from digitCount is ignored without any error.
        if (prefilledValue.length == digitCount) {
            digits = prefilledValue.toCharArray()
            // The selection is placed on the last box, so a backspace clears the last prefilled
            // digit first.
            selectedDigitIndex = digitCount - 1
        }
    }

    /**
     * Selects the specified digit
     */
    fun selectDigit(index: Int) {
        selectedDigitIndex = index
        invalidate()
    }

    /**
     * Sets the number of digits displayed in the view
     */
    fun setDigitCount(count: Int) {
        // Setting the same count keeps the current digits and hint.
        if (count == digitCount) {
            return
        }

        renderDigitsAsError = false

        digitCount = count
        selectedDigitIndex = 0

        digits = CharArray(digitCount) { BLANK_DIGIT }
        // Default placeholders are each box index as a character, "0", "1", "2" and so on. From
        // index 10 on, only the first character of the number is used.
        placeholderDigits = CharArray(digitCount) { "$it".first() }
        boxBounds = Array(digitCount) { RectF() }
        digitCoordinates = Array(digitCount) { PointF() }

        recalculateTextCoordinates()
        requestLayout()
    }

    /**
     * Sets hint for digits
     */
    fun setHintValues(hint: String) {
        // A hint must supply exactly one character per box.
        if (hint.length != digitCount) {
            throw IllegalArgumentException("Hint length needs to match digit count")
        }

        placeholderDigits = hint.toCharArray()
        invalidate()
    }

    /**
     * Attributes for the view:
     *
     * viewDigitCount: Number of boxes to paint
     * boxSelectedColor: Color of the selected box
     * boxUnselectedColor: Color of the other boxes and of the placeholder digits
     * viewErrorColor: Color of the digits after this.displayError is called
     */
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DigitInputView)

        // The arrays below are sized from this count, so it must be set before they are built.
        digitCount = attributes.getInt(R.styleable.DigitInputView_viewDigitCount, DEFAULT_DIGIT_COUNT)
        boxSelectedColour = attributes.getColor(R.styleable.DigitInputView_boxSelectedColor, context.getThemeColour(
            R.attr.colorAccent
        )
        )
        boxUnselectedColour = attributes.getColor(R.styleable.DigitInputView_boxUnselectedColor, context.getThemeColour(
            R.attr.colorControlNormal
        )
        )
        // Placeholder digits share the unselected box colour.
        placeholderDigitColour = boxUnselectedColour
        errorColour = attributes.getColor(R.styleable.DigitInputView_viewErrorColor, context.getThemeColour(R.attr.colorError))
        attributes.recycle()

        digits = CharArray(digitCount) { BLANK_DIGIT }
        placeholderDigits = CharArray(digitCount) { "$it".first() }
        boxBounds = Array(digitCount) { RectF() }
        digitCoordinates = Array(digitCount) { PointF() }

        boxPaint.color = boxUnselectedColour
        boxPaint.style = Paint.Style.STROKE
        boxPaint.strokeWidth = boxUnselectedStrokeWidth

        digitPaint.textSize = dpToPx(34).toFloat()

        isFocusable = true
        isFocusableInTouchMode = true

        recalculateTextCoordinates()

        // Handles the DigitInputView key pressing
        setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_UP) {
                return@setOnKeyListener false
            }

            val digit = event.number

            when {
                // ENTER fires the completion listener only when every box is filled. It still
                // returns false, so the key is not consumed.
                keyCode == KeyEvent.KEYCODE_ENTER -> {
                    if (isComplete()) {
                        onCompleteListener?.invoke()
                    }
                    return@setOnKeyListener false
                }
                keyCode == KeyEvent.KEYCODE_DEL -> {
                    if (!processBackspace()) {
                        return@setOnKeyListener false
                    }
                }
                digit.isDigit() -> {
                    if (!digit.isDigit()) {
                        return@setOnKeyListener false
                    }

                    val digitIndex = selectedDigitIndex
                    // Once every box is filled, further digits are rejected until a backspace
                    // frees one.
                    if (digitIndex >= digitCount) {
                        return@setOnKeyListener false
                    }

                    digits[digitIndex] = digit
                    selectedDigitIndex = digitIndex + 1
                }
                else -> {
                    return@setOnKeyListener false
                }
            }

            // Any accepted edit clears the error styling and notifies the listener with only the
            // filled digits.
            renderDigitsAsError = false
            recalculateTextCoordinates()
            invalidate()
            onTextChangedListener?.invoke(getInput())

            true
        }
    }

    companion object {
        private const val DIGITS_SAVED_INSTANCE_KEY = "digits_key"
        private const val SUPER_STATE_SAVED_INSTANCE_KEY = "super_state_key"
        private const val DEFAULT_DIGIT_COUNT = 4
        /**
         * This character marks an empty box. It is not a digit, so the digit key path can never
         * store it.
         */
        private const val BLANK_DIGIT = 'X'
    }
}
