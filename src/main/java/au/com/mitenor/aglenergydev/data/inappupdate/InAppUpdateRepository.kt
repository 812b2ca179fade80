/*
 * Keeps in-app update prompt state in SharedPreferences, one key per property. Each setter saves
 * with apply, so the value is written to disk asynchronously.
 */
package au.com.mitenor.aglenergydev.data.inappupdate

import android.content.SharedPreferences

class InAppUpdateRepository(
    private val store: SharedPreferences
) : InAppUpdateContract.Repository {

    /**
     * Reads as an empty string until a version has been stored.
     */
    override var lastSeenVersion: String
        get() = store.getString(LAST_SHOWN_VERSION, "") ?: ""
        set(version) {
            val editor = store.edit()
            editor.putString(LAST_SHOWN_VERSION, version)
            editor.apply()
        }

    /**
     * Defaults to 0 when no time has been stored.
     */
    override var lastTimePromptShowed: Long
        get() = store.getLong(PROMPT_SHOWN_LAST_DATE, 0L)
        set(time) {
            val editor = store.edit()
            editor.putLong(PROMPT_SHOWN_LAST_DATE, time)
            editor.apply()
        }

    companion object {
        const val LAST_SHOWN_VERSION = "LastShownVersion"
        const val PROMPT_SHOWN_LAST_DATE = "PromptShownLastDate"
    }
}
