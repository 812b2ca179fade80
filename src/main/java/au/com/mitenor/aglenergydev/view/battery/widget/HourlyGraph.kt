package au.com.mitenor.aglenergydev.view.battery.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading
import au.com.mitenor.aglenergydev.view.util.dpToPx

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * One bar per hourly reading across the full width; touching or dragging selects the bar under the
 * finger, and the five-minute graph's selection moves the highlight to the matching hour.
 */
class HourlyGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Half the gap is taken from each side of a bar, so neighbouring bars end up 2dp apart.
     */
    private val barGap = dpToPx(2).toFloat()
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.sky_blue)
    }
    /**
     * Copying barPaint keeps its fill style and anti-aliasing. Only the colour differs.
     */
    private val selectedBarPaint = Paint(barPaint).apply {
        color = ContextCompat.getColor(context, R.color.white)
    }
    private val midnightPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(1).toFloat()
        color = ContextCompat.getColor(context, R.color.translucent_grey)
    }

    private var readings: List<ChargeReading> = emptyList()
    private var timeZone: ZoneId = ZoneId.systemDefault()
    /**
     * -1 means nothing is selected. A time with no matching reading also sets -1, which clears the
     * highlight.
     */
    private var selectedIndex = -1
    private var onSelectedListener: ((ChargeReading) -> Unit)? = null

    fun setOnSelectedListener(listener: (ChargeReading) -> Unit) {
        onSelectedListener = listener
    }

    fun setData(readings: List<ChargeReading>, timeZone: ZoneId) {
        this.readings = readings
        this.timeZone = timeZone
        // Indices point into the old list, so new data always clears the selection.
        selectedIndex = -1
        invalidate()
    }

    /**
     * Highlights the hourly reading of the same day and hour as the time, the grouping the hourly
     * readings were made with. The listener is not told, so the two graphs do not loop.
     */
    fun setSelectedTime(time: ZonedDateTime) {
        val index = readings.indexOfFirst {
            // Day of month and hour are compared as each value holds them, with no zone
            // conversion. The first match wins.
            it.updated.dayOfMonth == time.dayOfMonth && it.updated.hour == time.hour
        }
        if (index != selectedIndex) {
            selectedIndex = index
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (readings.isEmpty()) return
        // For example, a width of 480px with 24 readings gives 20px per bar, drawn 18px wide after
        // a 2px gap.
        val barWidth = width.toFloat() / readings.size
        readings.forEachIndexed { index, reading ->
            val left = index * barWidth
            // A value of 1 fills the height, 0 leaves only the baseline.
            val top = (height - reading.value * height).toFloat()
            canvas.drawRect(
                left + barGap / 2, top, left + barWidth - barGap / 2, height.toFloat(),
                if (index == selectedIndex) selectedBarPaint else barPaint
            )
            // Days are divided where the hour is midnight in the battery's time zone.
            if (index > 0 && reading.updated.withZoneSameInstant(timeZone).hour == 0) {
                // The index > 0 check skips the left edge, where a day line would only sit on the
                // view border.
                canvas.drawLine(left, 0f, left, height.toFloat(), midnightPaint)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false with no readings leaves the touch to the parent.
        if (readings.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps the scroll view from taking the drag while a bar is being picked.
                parent?.requestDisallowInterceptTouchEvent(true)
                // For example, x = 250 on a width of 480 with 24 readings gives 12.5, truncated to
                // 12. Drags past either edge are clamped to the first or last bar.
                val index = (event.x / width * readings.size).toInt().coerceIn(0, readings.size - 1)
                // Haptics and the listener fire once per bar change, not on every move event.
                if (index != selectedIndex) {
                    selectedIndex = index
                    invalidate()
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onSelectedListener?.invoke(readings[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Consuming ACTION_DOWN is what makes the view receive the moves and the up that follow.
        return true
    }
}
