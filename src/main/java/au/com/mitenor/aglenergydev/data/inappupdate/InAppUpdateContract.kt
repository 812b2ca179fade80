/*
 * Declares the stored in-app update state: last seen version and prompt time.
 */
package au.com.mitenor.aglenergydev.data.inappupdate

object InAppUpdateContract {
    interface Repository {
        var lastSeenVersion: String
        var lastTimePromptShowed: Long
    }
}
