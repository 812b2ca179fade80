/*
 * Decides whether the in-app rating dialog may appear, using a feature flag and the display
 * history, next allowed date and launch count held in the data-layer repository. Recording a
 * display and delaying the next one both write straight to that repository, and
 * shouldShowRatingDialog reads those values back.
 */
package au.com.mitenor.aglenergydev.domain.rating

import au.com.mitenor.aglenergydev.data.entity.data.isInAppRatingEnabled
import au.com.mitenor.aglenergydev.data.rating.RatingContract as RatingDataContract
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import org.threeten.bp.LocalDate

class RatingFacade(
    private val ratingRepository: RatingDataContract.Repository,
    private val featureRepository: FeatureRepository
) : RatingContract.Facade {

    override val neighbourhoodLink: WebUrl
        get() = ratingRepository.neighbourhoodLink

    /**
     * All four checks must pass. For example, three displays dated after today minus one year, or
     * a stored date equal to today, returns false. A null next date counts as allowed.
     */
    override fun shouldShowRatingDialog(): Boolean =
        featureRepository.enabled.isInAppRatingEnabled() &&
                ratingRepository
                    .ratingHistory
                    .filter { it.isAfter(LocalDate.now().minusYears(1)) }
                    .size < YEARLY_DISPLAY_LIMIT &&
                (ratingRepository.getNextRatingDisplayDate()?.isBefore(LocalDate.now()) ?: true) &&
                ratingRepository.authenticatedAppLaunchCount > MINIMUM_LAUNCH_COUNT

    override fun setRatingDialogDisplayed() {
        // Appends today's date, which the yearly limit above counts.
        ratingRepository.ratingHistory += LocalDate.now()
    }

    override fun setRatingDialogDisplayGap(months: Int) {
        // Replaces any stored date. For example, months = 2 keeps the dialog hidden until the day
        // after two months from today, because the check uses the strict isBefore.
        ratingRepository.setNextRatingDisplayDate(LocalDate.now().plusMonths(months.toLong()))
    }

    companion object {
        private const val MINIMUM_LAUNCH_COUNT = 3
        private const val YEARLY_DISPLAY_LIMIT = 3
    }
}
