package au.com.mitenor.aglenergydev.data.rating

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.threeten.bp.LocalDate

object RatingContract {
    interface Repository {
        /**
         * Held only in memory; reading it before any assignment throws rather than returning a
         * default.
         */
        var neighbourhoodLink: WebUrl

        val authenticatedAppLaunchCount: Int
        fun incrementAuthenticatedAppLaunchCount()

        /**
         * Order is not kept across saves, since the repository stores dates as a set.
         */
        var ratingHistory: List<LocalDate>

        /**
         * Queries the next date we can display the rating form
         * @return LocalDate of the next date we can display the form. Null if no restrictions are given.
         */
        fun getNextRatingDisplayDate(): LocalDate?

        /**
         * Sets the next date we can display the rating form
         * @param date LocalDate of the next date we can display the form
         */
        fun setNextRatingDisplayDate(date: LocalDate)
    }
}
