/*
 * Holds a missing-reads row whose inflated layout is shown unbound.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MissingReadsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
