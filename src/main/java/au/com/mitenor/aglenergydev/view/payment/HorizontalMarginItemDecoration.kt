package au.com.mitenor.aglenergydev.view.payment

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.view.util.dpToPx

/**
 * Insets every item by [margin] dp on its left and right, so items in a horizontal list (or the
 * pages of a ViewPager2) stand apart and a translated neighbour can peek in at the edge.
 */
class HorizontalMarginItemDecoration(context: Context, margin: Int = DEFAULT_MARGIN) : RecyclerView.ItemDecoration() {

    /**
     * Converted once at construction. Each item pads both sides, so with the default 16 dp
     * neighbouring items end up 32 dp apart.
     */
    private val marginPx = context.dpToPx(margin)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Top and bottom offsets are left at zero.
        outRect.left = marginPx
        outRect.right = marginPx
    }

    private companion object {
        const val DEFAULT_MARGIN = 16
    }
}
