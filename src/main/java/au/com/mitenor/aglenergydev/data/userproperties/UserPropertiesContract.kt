package au.com.mitenor.aglenergydev.data.userproperties

/**
 * Manages user preferences.
 */
object UserPropertiesContract {
    /**
     * Both getters return sentinels instead of null: an empty string for the set name and -1 for
     * the version.
     */
    interface Repository {
        /**
         * Returns the last-seen quick tour set name saved in the repository.
         *
         * @return the last-seen set name, or the empty string if no quick tour SharedPreference entry is found
         */
        fun getQuickTourSetSeen(): String

        /**
         * Performs a write to SharedPreferences to record the specified set name.
         *
         * @param quickTourSet the quick tour set name
         */
        fun setQuickTourSetSeen(quickTourSet: String)

        /**
         * Returns the last-seen quick tour version saved in the repository.
         *
         * @return the last-seen version, or -1 if no version SharedPreference entry is found
         */
        fun getQuickTourVersion(): Int

        /**
         * Performs a write to SharedPreferences to record the specified version.
         *
         * @param version the quick tour version
         */
        fun setQuickTourVersionSeen(version: Int)
    }
}
