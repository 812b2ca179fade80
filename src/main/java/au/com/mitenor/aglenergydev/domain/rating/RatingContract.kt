/*
 * Declares the domain contract for deciding when the rating dialog may show and for recording each
 * display.
 */
package au.com.mitenor.aglenergydev.domain.rating

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object RatingContract {
    interface Facade {
        val neighbourhoodLink: WebUrl

        fun setRatingDialogDisplayGap(months: Int)
        fun setRatingDialogDisplayed()
        fun shouldShowRatingDialog(): Boolean
    }
}
