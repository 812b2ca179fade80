package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the row nearest the centre to the centre, and never snaps to a CenteredItemView, which is
 * only padding.
 */
class CenteredItemSnapHelper : LinearSnapHelper() {
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // A null result means no snap happens for that scroll, rather than snapping onto the empty
        // row.
        return super.findSnapView(layoutManager)?.takeUnless { it is CenteredItemView }
    }
}
