package au.com.mitenor.aglenergydev.domain.inappupdate

import au.com.mitenor.aglenergydev.data.inappupdate.InAppUpdateContract.Repository as InAppUpdateRepository
import java.util.concurrent.TimeUnit

/**
 * Shows the update prompt when the given version is greater than the last seen one,
 * or when the prompt has not been shown for 30 days.
 * Every check stores the given version and the current time stamp.
 * */
class InAppUpdateFacade(private val inAppUpdateRepository: InAppUpdateRepository) :
    InAppUpdateContract.Facade {

    companion object {
        val CURRENT_TIME_STAMP: Long = System.currentTimeMillis()
        val MAX_TIME_WITHOUT_SEEING_POPUP = TimeUnit.DAYS.toMillis(30)
    }

    /**
     * Exactly 30 days counts as passed: 30 × 86,400,000 ms = 2,592,000,000 ms.
     */
    private fun monthPassedSinceUserSeenPopUp(lastSeenTimeStamp: Long) =
        CURRENT_TIME_STAMP - lastSeenTimeStamp >= MAX_TIME_WITHOUT_SEEING_POPUP

    override fun shouldShowUpdatePrompt(version: String): Boolean {
        // Both stored values are read before the writes below overwrite them.
        // Version codes are whole numbers, so a longer one is the newer.
        val isLatestVersionDifferenceToLastSeen =
            compareValuesBy(version, inAppUpdateRepository.lastSeenVersion, { it.length }, { it }) > 0
        val isTimeExpired = monthPassedSinceUserSeenPopUp(inAppUpdateRepository.lastTimePromptShowed)

        inAppUpdateRepository.lastSeenVersion = version
        inAppUpdateRepository.lastTimePromptShowed = CURRENT_TIME_STAMP

        // Either condition alone is enough to show the prompt.
        return isTimeExpired || isLatestVersionDifferenceToLastSeen
    }
}
