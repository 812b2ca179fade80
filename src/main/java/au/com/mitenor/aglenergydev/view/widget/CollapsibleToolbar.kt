package au.com.mitenor.aglenergydev.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * A MotionLayout implementation of a collapsible toolbar meant to serve as a collapsible header
 * in an AppBarLayout with CoordinatorLayout
 */
class CollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {
    private var oldPosY = 0F

    /**
     * The listener is registered only when the direct parent is an AppBarLayout. Inside any other
     * parent this view never follows scrolling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }

    /**
     * The listener is removed before the superclass detaches, while the parent is still reachable.
     * This stops a detached view from getting offset callbacks.
     */
    override fun onDetachedFromWindow() {
        (parent as? AppBarLayout)?.removeOnOffsetChangedListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Transitions this view's MotionLayout state according to the AppBarLayout offset. This allows
     * the header to collapse in time with scrolling
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The offset runs from 0 when fully expanded to -totalScrollRange when fully collapsed, so
        // progress maps onto 0..1. For example, an offset of -150 with a range of 300 gives
        // progress 0.5.
        progress = -verticalOffset.toFloat() / appBarLayout.totalScrollRange.toFloat()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // On ACTION_DOWN the start Y is only recorded. On ACTION_MOVE the delta is positive when
        // the finger moves up, which collapses the header.
        val deltaY = when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                oldPosY = event.y
                0F
            }
            MotionEvent.ACTION_MOVE -> oldPosY - event.y
            else -> 0F
        }

        // If deltaY == 0, then it doesnt matter.
        // If deltaY < 0 then we are expanding. So don't let motion layout consume touch
        // If deltaY > 0 then we are collapsing. So don't let the motion layout consume touch
        // Returning true consumes the move here, so MotionLayout never drives the transition
        // itself. Only the AppBarLayout offset moves progress while the gesture keeps scrolling.
        return if ((deltaY < 0 && progress <= 1f) || (deltaY > 0 && progress >= 0)) true
        else super.onTouchEvent(event)

    }
}
