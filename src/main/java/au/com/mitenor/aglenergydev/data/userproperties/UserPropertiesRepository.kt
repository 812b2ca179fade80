/*
 * Persists which quick tour set and version the user last saw in SharedPreferences under two fixed
 * keys, returning defaults when unset.
 */
package au.com.mitenor.aglenergydev.data.userproperties

import android.content.SharedPreferences
import au.com.mitenor.aglenergydev.OpenClassForTesting

/**
 * Implementation of [UserPropertiesContract.Repository] for storing user preferences to SharedPreferences.
 *
 * @property store the SharedPreferences implementation
 */
@OpenClassForTesting
class UserPropertiesRepository(private val store: SharedPreferences) : UserPropertiesContract.Repository {
    /**
     * Falls back to the empty string both when the key is absent and if getString yields null.
     */
    override fun getQuickTourSetSeen() = store.getString(QUICK_TOUR_LAST_SEEN_SET_KEY, "") ?: ""

    override fun setQuickTourSetSeen(quickTourSet: String) {
        val editor = store.edit()
        editor.putString(QUICK_TOUR_LAST_SEEN_SET_KEY, quickTourSet)
        // apply updates memory at once and writes to disk asynchronously, so this returns before
        // the write is stored.
        editor.apply()
    }

    /**
     * -1 means no version has been saved yet.
     */
    override fun getQuickTourVersion() = store.getInt(QUICK_TOUR_VERSION_KEY, -1)

    override fun setQuickTourVersionSeen(version: Int) {
        val editor = store.edit()
        editor.putInt(QUICK_TOUR_VERSION_KEY, version)
        editor.apply()
    }

    companion object {
        private const val QUICK_TOUR_LAST_SEEN_SET_KEY = "quick_tour_last_seen_set"
        private const val QUICK_TOUR_VERSION_KEY = "quick_tour_version"
    }
}
