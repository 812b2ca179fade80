/*
 * Produces a lowercase analytics tag for a selected tab, using a dedicated resource tag for the
 * sales tab.
 */
package au.com.mitenor.aglenergydev.view.tabs

import android.content.Context
import au.com.mitenor.aglenergydev.R
import java.util.Locale

object TabSelectionAnalyticsMapper {

    fun map(context: Context, tabId: Int, tabName: String): String {
        val analyticsTag = if (tabId == R.string.tab_item_sales) {
            context.getString(R.string.tab_item_sales_analytics_tag)
        } else {
            tabName
        }
        // A fixed English locale keeps the result independent of device language.
        return analyticsTag.lowercase(Locale.ENGLISH)
    }
}
