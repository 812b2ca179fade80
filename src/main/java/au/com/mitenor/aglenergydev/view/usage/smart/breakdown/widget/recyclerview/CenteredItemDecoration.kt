package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads each CenteredItemView by half the list's visible height, so the rows next to the ends of the
 * list can sit in its centre.
 */
class CenteredItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view is CenteredItemView) {
            // Only the top offset is set. Example: a list 800 high with 40 padding at top and
            // bottom gives (800 - 40 - 40) / 2 = 360.
            outRect.set(0, (parent.height - parent.paddingTop - parent.paddingBottom) / 2, 0, 0)
        } else {
            // Other rows are reset to zero, so a recycled row never keeps a padding offset.
            outRect.set(0, 0, 0, 0)
        }
    }
}
