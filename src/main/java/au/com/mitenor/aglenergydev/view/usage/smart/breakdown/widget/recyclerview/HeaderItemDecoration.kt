/*
 * On every draw, the decoration asks the StickyHeaderInterface which header owns the top row, then
 * inflates, binds and measures a new copy of that header. It then finds the row under the header's
 * bottom edge. When that row is itself a header, the sticky copy is drawn shifted up so it sits
 * just above it. The decoration keeps no state; the section layout comes from the listener.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header of the section at the top of the list over the list, and pushes it up when the
 * next section's header reaches it.
 */
class HeaderItemDecoration(private val listener: StickyHeaderInterface) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // The first laid-out child is the top row. With no children there is nothing to draw.
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        // NO_POSITION covers a child with no adapter position, which gets no header.
        if (topChildPosition == RecyclerView.NO_POSITION || topChildPosition < listener.initialHeaderPosition()) return
        val headerPosition = listener.getHeaderPositionForItem(topChildPosition)
        if (headerPosition == RecyclerView.NO_POSITION) return

        // A new view is inflated on every frame. With attachToRoot false, the parent only supplies
        // layout params.
        val header = LayoutInflater.from(parent.context).inflate(listener.getHeaderLayout(headerPosition), parent, false)
        listener.bindHeaderData(header, headerPosition)
        // Without measuring and laying out first, header.bottom and header.height would both be 0.
        // The contact point would then be the list's top edge.
        fixLayoutSize(parent, header)

        // The header is laid out at 0, so its bottom equals its measured height.
        val childInContact = getChildInContact(parent, header.bottom)
        if (childInContact != null && listener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            // For example, a header 40 high with the next header's top at 30 is drawn at -10. This
            // pushes its top 10 pixels off the list.
            drawHeader(c, header, (childInContact.top - header.height).toFloat())
        } else {
            drawHeader(c, header, 0f)
        }
    }

    private fun drawHeader(c: Canvas, header: View, top: Float) {
        // Save and restore keep the translation from shifting anything drawn after the header.
        c.save()
        c.translate(0f, top)
        header.draw(c)
        c.restore()
    }

    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // A child contains the point when top <= point < bottom, so a row starting exactly at
            // the point counts.
            if (child.bottom > contactPoint && child.top <= contactPoint) return child
        }
        return null
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        // The width is fixed to the list's width. The height is left unspecified, so the header
        // takes its own height; getChildMeasureSpec then removes the padding.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            view.layoutParams.width
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            view.layoutParams.height
        )
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    interface StickyHeaderInterface {

        /**
         * The position of the header of the section holding the item, or NO_POSITION when no
         * header comes at or before it.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int {
            var position = itemPosition
            // The loop walks back one row at a time, so the cost grows with the distance to the
            // section's header.
            while (position >= 0) {
                if (isHeader(position)) return position
                position--
            }
            return RecyclerView.NO_POSITION
        }

        /**
         * No sticky header is drawn while the top row sits before this position.
         */
        fun initialHeaderPosition(): Int = 0

        @LayoutRes
        fun getHeaderLayout(headerPosition: Int): Int

        fun bindHeaderData(header: View, headerPosition: Int)

        /**
         * This is used both to find the section's header and to decide whether the row touching
         * the sticky header pushes it up.
         */
        fun isHeader(itemPosition: Int): Boolean
    }
}
