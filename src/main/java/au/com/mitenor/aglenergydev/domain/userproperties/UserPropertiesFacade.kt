package au.com.mitenor.aglenergydev.domain.userproperties

import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.repository.QuickTourPage
import au.com.mitenor.aglenergydev.util.tryOrNull

class UserPropertiesFacade(
    private val repository: au.com.mitenor.aglenergydev.data.userproperties.UserPropertiesContract.Repository,
    private val featureRepository: FeatureRepository
) : UserPropertiesContract.Facade {

    companion object {
        /**
         * Versions below this value predate the stored page set; later checks compare against it
         * exactly.
         */
        private const val QUICK_TOUR_VERSION_BEFORE_DYNAMIC_SET = 12
    }

    // The quick tour pages seen by the user are stored as a CSV string in the repository.
    // Users on the version before the dynamic set get the current set of pages stored as seen.

    /**
     * Create a mapped subset of QuickTourPage based on CSV String retrieved from the repository.
     */
    private fun mapQuickTourStringSet(rawSet: String): List<QuickTourPage> =
        rawSet.split(",").mapNotNull { page ->
            tryOrNull { QuickTourPage.valueOf(page) }
        }

    /**
     * Mark onboarding quick tour as seen, persisted to repository as a comma delimited string.
     * The current set of quick tour pages is stored unioned with the pages already seen, and
     * older quick tour versions are moved to version 13.
     */
    override fun setQuickTourSeen() {
        // Unknown or blank entries in the stored CSV are dropped by the mapper rather than
        // failing.
        val alreadySeenQuickTourPages = mapQuickTourStringSet(repository.getQuickTourSetSeen())
        // The union keeps pages seen earlier even if they are no longer in the current feature
        // set, so they are not shown again if they return.
        val quickTourPages = featureRepository.quickTourPages.union(alreadySeenQuickTourPages)
        repository.setQuickTourSetSeen(quickTourPages.joinToString(","))
        // Versions below 12 are moved straight to 13; version 12 is handled by shouldShowQuickTour
        // instead.
        if (repository.getQuickTourVersion() < QUICK_TOUR_VERSION_BEFORE_DYNAMIC_SET) {
            repository.setQuickTourVersionSeen(13)
        }
    }

    /**
     * True if the conditions are met for when the quick tour onboarding should be shown.
     */
    override fun shouldShowQuickTour(): Boolean {
        val seenQuickTourPages = mapQuickTourStringSet(repository.getQuickTourSetSeen())
        val quickTourPages = featureRepository.quickTourPages
        // Version 12 users are treated as having seen the current pages: the set is overwritten,
        // not merged, and the tour is suppressed once.
        return if (repository.getQuickTourVersion() == QUICK_TOUR_VERSION_BEFORE_DYNAMIC_SET) {
            // We need to persist a new set of defaults
            repository.setQuickTourSetSeen(quickTourPages.joinToString(","))
            // Moving to 13 makes this branch run only once per user.
            repository.setQuickTourVersionSeen(13)
            false
        } else if (repository.getQuickTourVersion() < QUICK_TOUR_VERSION_BEFORE_DYNAMIC_SET ||
            !seenQuickTourPages.containsAll(quickTourPages)
        ) {
            // User is on a version before dynamic cards were stored, or a new page has been added
            true
        } else {
            // The seen set contains all of the quick tour pages that are shown currently
            false
        }
    }
}
