package au.com.mitenor.aglenergydev.domain.inappupdate

/**
 * Groups the domain-side in-app update interfaces, apart from the data-side contract of the same
 * name.
 */
object InAppUpdateContract {
    interface Facade {
        /**
         * Returns true if the app should display in-app updates.
         * Otherwise, returns false.
         * */
        fun shouldShowUpdatePrompt(version: String): Boolean
    }
}
