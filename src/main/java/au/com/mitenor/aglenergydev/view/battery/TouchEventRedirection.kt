/*
 * This ConstraintLayout forwards each touch and hover event to every view in touchEventConsumers
 * instead of passing it to its own children. It also runs its own GestureDetector over the same
 * touch stream, which turns a long press into performLongClick on each consumer view.
 */
package au.com.mitenor.aglenergydev.view.battery

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class TouchEventRedirection @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  var touchEventConsumers: List<View> = emptyList()

  val gestureDetector = GestureDetector(
    context,
    object : GestureDetector.SimpleOnGestureListener() {
      override fun onLongPress(e: MotionEvent) {
        touchEventConsumers.forEach { view -> view.performLongClick() }
      }
    }
  )

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    touchEventConsumers.forEach { it.dispatchTouchEvent(ev) }
    gestureDetector.onTouchEvent(ev)
    // Returning true claims the whole gesture, so this layout keeps receiving the later events of
    // it even when no consumer used them.
    return true
  }

  override fun onHoverEvent(event: MotionEvent?): Boolean {
    touchEventConsumers.forEach { it.onHoverEvent(event) }
    return true
  }
}
