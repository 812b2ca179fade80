/*
 * Implements every tab callback as an empty body, so an open subclass overrides only the callbacks
 * it needs.
 */
package au.com.mitenor.aglenergydev.view.widget

import com.google.android.material.tabs.TabLayout

open class SimpleOnTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
