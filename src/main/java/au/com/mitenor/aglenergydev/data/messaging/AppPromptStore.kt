/*
 * Stores four one-time prompt and messaging flags in SharedPreferences, one key each. Every flag
 * reads false until it is set, setters save with apply, and clear wipes all of them together.
 */
package au.com.mitenor.aglenergydev.data.messaging

import android.content.SharedPreferences

class AppPromptStore(
    private val sharedPrefs: SharedPreferences
) : PromptStore {

    companion object {
        private const val HAS_SHOWN_UNAUTHORIZED_DIALOG_KEY = "hasUnauthorizedDialogShown"
        private const val HAS_SEEN_MESSAGING_SCREEN_KEY = "hasUserSeenMessagingScreen"
        private const val HAS_WELCOME_PAGE_SHOWN_KEY = "hasWelcomePageShown"
        private const val HAS_USER_HAD_CONVERSATION_KEY = "hasUserHadConversation"
    }

    override var hasUnauthorizedDialogShown: Boolean
        get() = sharedPrefs.getBoolean(HAS_SHOWN_UNAUTHORIZED_DIALOG_KEY, false)
        set(value) {
            // apply updates the in-memory value at once, so an immediate read sees true even
            // before the disk write finishes.
            sharedPrefs.edit().putBoolean(HAS_SHOWN_UNAUTHORIZED_DIALOG_KEY, value).apply()
        }

    override var hasUserSeenMessagingScreen: Boolean
        get() = sharedPrefs.getBoolean(HAS_SEEN_MESSAGING_SCREEN_KEY, false)
        set(value) {
            sharedPrefs.edit().putBoolean(HAS_SEEN_MESSAGING_SCREEN_KEY, value).apply()
        }

    override var hasWelcomePageShown: Boolean
        get() = sharedPrefs.getBoolean(HAS_WELCOME_PAGE_SHOWN_KEY, false)
        set(value) {
            sharedPrefs.edit().putBoolean(HAS_WELCOME_PAGE_SHOWN_KEY, value).apply()
        }

    override var hasUserHadConversation: Boolean
        get() = sharedPrefs.getBoolean(HAS_USER_HAD_CONVERSATION_KEY, false)
        set(value) {
            sharedPrefs.edit().putBoolean(HAS_USER_HAD_CONVERSATION_KEY, value).apply()
        }

    /**
     * Clears the entire SharedPreferences passed in, not just the four keys above, so any other
     * values sharing it are removed too.
     */
    override fun clear() {
        sharedPrefs.edit().clear().apply()
    }
}
