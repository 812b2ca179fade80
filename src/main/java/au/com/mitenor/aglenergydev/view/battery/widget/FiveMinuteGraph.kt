/*
 * Shows charge readings in a horizontal strip that always comes to rest on a single reading.
 * setData passes the readings to the inflated content and scrolls to the right end. It also
 * installs a scroll listener that highlights the label under the current position and reports that
 * reading, plus a touch handler that snaps each fling or release to the nearest reading. Every
 * position maps to an index in proportion to getScrollableWidth, and setSelectedTime uses the same
 * mapping in reverse to scroll there from code.
 */
package au.com.mitenor.aglenergydev.view.battery.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

import org.threeten.bp.ZonedDateTime

import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class FiveMinuteGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Inflated child that draws the graph; its labels are indexed the same way as the readings.
     */
    private val content: FiveMinuteGraphContent

    /**
     * Scale factor used in the fling distance and duration formulas, computed in init from the
     * screen density.
     */
    private val physicalCoeff: Double
    private val ppi = context.resources.displayMetrics.density * 160.0
    private val decelRate =
        Math.log(DECELERATION_RATE) / Math.log(0.9)

    /**
     * Stays null while there is no data or the list is empty, so setSelectedTime then does
     * nothing.
     */
    private var readings: List<ChargeReading>? = null

    /**
     * The running fling animation; it is cancelled before a new fling, on touch down and in
     * setSelectedTime, so that two scrolls never compete.
     */
    private var scrollAnimator: ObjectAnimator? = null

    /**
     * Index of the highlighted label; -1 means none is highlighted yet.
     */
    private var selectedIndex = 0

    var onSelectedListener: ((ChargeReading) -> Unit)? = null

    init {
        physicalCoeff = ppi * 386.08781686782834 * 0.84
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        content = inflate(R.layout.view_five_minute_graph, true).findView(R.id.five_minute_graph_content)
    }

    fun setData(readings: List<ChargeReading>) {
        selectedIndex = 0
        this.readings = null
        content.setData(readings)
        // Posted so that the widths are measured first; the oversized target is clamped by
        // HorizontalScrollView to the right end of the scroll range.
        postDelayed({ scrollTo(readings.size * getScrollableWidth(), 0) }, 1L)
        if (readings.isEmpty()) {
            return
        }
        this.readings = readings
        // No label is selected until the position is reported after the scroll above, also when
        // the view does not move (one reading, or already at the end).
        selectedIndex = -1
        postDelayed({ onScrollChanged(scrollX, scrollY, scrollX, scrollY) }, 1L)
        setOnScrollChangeListener { _: View?, scrollX: Int, _: Int, _: Int, _: Int ->
            val index = getScrollIndex(scrollX, readings.size)
            if (selectedIndex == index) {
                return@setOnScrollChangeListener
            }
            // getOrNull skips un-highlighting when selectedIndex is still -1.
            content.labels.getOrNull(selectedIndex)?.setTextColor(ContextCompat.getColor(context, R.color.translucent_white))
            (content.labels[index] as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
            selectedIndex = index
            onSelectedListener?.invoke(readings[index])
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                scrollAnimator?.cancel()
                // Projects where the fling would end, snaps that point to the nearest index and
                // animates scrollX to that index's offset; for example, index 3 of 10 readings
                // with a scrollable width of 900 gives 270.
                scrollAnimator = ObjectAnimator.ofInt(this@FiveMinuteGraph, "scrollX", (getScrollIndex(
                    (scrollX + physicalCoeff * FRICTION * Math.exp(decelRate / (decelRate - 1) * getSplineDeceleration(-velocityX)) * Math.signum(-velocityX)).toInt(),
                    readings.size).toFloat() / readings.size * getScrollableWidth()).toInt()
                ).also {
                    it.interpolator = DecelerateInterpolator()
                    // The animation runs longer for faster flings, because the spline deceleration
                    // grows with velocity.
                    it.duration =
                        (1000.0 * Math.exp(getSplineDeceleration(-velocityX) / (decelRate - 1))).toLong()
                    it.start()
                }
                return true
            }
        })
        setOnTouchListener { _, event ->
            var consumed = gestureDetector.onTouchEvent(event)
            if (!consumed) {
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A release or cancel without a fling snaps to the nearest reading, using
                        // the same offset formula as the fling.
                        smoothScrollTo((getScrollIndex(scrollX, readings.size).toFloat() / readings.size * getScrollableWidth()).toInt(), 0)
                    }
                    MotionEvent.ACTION_DOWN -> {
                        // Touch down stops any fling animation, and returning false lets the
                        // scroll view start its own drag.
                        scrollAnimator?.cancel()
                        return@setOnTouchListener consumed
                    }
                    else -> return@setOnTouchListener consumed
                }
            }
            // Returning true for flings, ups and cancels keeps HorizontalScrollView from running
            // its own fling, which would leave the view between readings.
            consumed = true
            return@setOnTouchListener consumed
        }
    }

    fun setSelectedTime(time: ZonedDateTime) {
        val readings = readings ?: return
        scrollAnimator?.cancel()
        // If no reading matches, indexOfFirst gives -1, so the target offset is negative and the
        // scroll view clamps it to the start.
        smoothScrollTo((readings.indexOfFirst { it.updated == time }.toFloat() / readings.size * getScrollableWidth()).toInt(), 0)
    }

    private fun getSplineDeceleration(velocity: Float) = Math.log(INFLEXION * velocity.absoluteValue / (FRICTION * physicalCoeff))

    /**
     * Content width minus the viewport width, plus one label width.
     */
    private fun getScrollableWidth() = content.measuredWidth - measuredWidth + content.xLabelWidth

    /**
     * For example, scrollX 450 with a width of 900 and 10 readings gives index 5; the cap keeps a
     * position at the very end on index 9 instead of 10.
     */
    private fun getScrollIndex(scrollX: Int, count: Int) = (scrollX.toFloat() / getScrollableWidth() * count).roundToInt().coerceAtMost(count - 1)

    companion object {

        private const val DECELERATION_RATE = 0.78
        private const val FRICTION = 0.015
        private const val INFLEXION = 0.35
    }
}
