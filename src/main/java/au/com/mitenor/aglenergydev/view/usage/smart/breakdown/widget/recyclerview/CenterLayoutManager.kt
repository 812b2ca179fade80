/*
 * Each smoothScrollToPosition call gets a fresh CenterSmoothScroller aimed at the position. It
 * keeps LinearSmoothScroller's scrolling and changes only where the row settles, lining up the
 * centres.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose smoothScrollToPosition brings the row to the centre of the
 * list instead of its nearest edge.
 */
class CenterLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Returns the box centre minus the view centre and ignores snapPreference. A box of
         * 0..1000 and a view of 100..200 give 500 - 150 = 350.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}
