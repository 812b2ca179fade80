package au.com.mitenor.aglenergydev.util

/**
 * A command emitted by [SharingStarted] instances to control the sharing of a flow.
 */
public enum class SharingCommand {

    /**
     * Starts sharing.
     */
    START,

    /**
     * Resets the replay cache and then starts sharing.
     */
    RESET_REPLAY_CACHE
}
