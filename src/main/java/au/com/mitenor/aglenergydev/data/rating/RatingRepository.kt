/*
 * Persists rating-prompt state in the injected SharedPreferences: the next display date as an ISO
 * date string, the rating history as a string set and the authenticated launch count as an int.
 * The neighbourhood link is the one value kept only in memory. Every write uses apply(), which
 * updates the in-memory preferences at once and writes them to disk in the background.
 */
package au.com.mitenor.aglenergydev.data.rating

import android.content.SharedPreferences
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.threeten.bp.LocalDate

class RatingRepository(private val store: SharedPreferences): RatingContract.Repository {
    companion object {
        const val RATING_NEXT_DISPLAY_DATE_KEY = "RatingNextDisplayDate"

        const val RATING_HISTORY_KEY = "RatingHistory"
        const val AUTHENTICATED_APP_LAUNCH_COUNT_KEY = "AuthenticatedAppLaunchCount"
    }

    /**
     * Stays null until neighbourhoodLink is assigned, and reading the property before that throws;
     * the link is not persisted, so it is lost with this instance.
     */
    private var link: WebUrl? = null

    override var neighbourhoodLink: WebUrl
        get() = link ?: throw UninitializedPropertyAccessException("neighbourhoodLink")
        set(value) {
            link = value
        }

    override val authenticatedAppLaunchCount: Int
        get() = store.getInt(AUTHENTICATED_APP_LAUNCH_COUNT_KEY, 0)

    /**
     * Returns null when the key has never been written. The value round-trips through
     * LocalDate.toString and LocalDate.parse in yyyy-MM-dd form.
     */
    override fun getNextRatingDisplayDate(): LocalDate? {
        return store.getString(RATING_NEXT_DISPLAY_DATE_KEY, null)?.let { LocalDate.parse(it) }
    }

    override fun setNextRatingDisplayDate(date: LocalDate) {
        val editor = store.edit()
        editor.putString(RATING_NEXT_DISPLAY_DATE_KEY, date.toString())
        editor.apply()
    }

    override var ratingHistory: List<LocalDate>
        get() {
            // The history is stored as a set, so equal dates collapse to one entry and the
            // returned list has no guaranteed order.
            val history = store.getStringSet(RATING_HISTORY_KEY, emptySet())!!
            return history.map { LocalDate.parse(it) }
        }
        set(value) {
            val editor = store.edit()
                editor.putStringSet(RATING_HISTORY_KEY, value.map { it.toString() }.toSet())
            editor.apply()
        }

    override fun incrementAuthenticatedAppLaunchCount() {
        val editor = store.edit()
        // Reads the stored count and writes it back plus one; a missing key counts as 0, so the
        // first call stores 1.
        editor.putInt(AUTHENTICATED_APP_LAUNCH_COUNT_KEY, authenticatedAppLaunchCount + 1)
        editor.apply()
    }
}
