package au.com.mitenor.aglenergydev.view.messaging

/**
 * The messaging failures that have their own error screen, each named by a key code. A key code
 * with no entry here gets the generic error.
 */
enum class MessagingFailure(val keyCode: Int) {
    /**
     * These codes are compared with the key codes of EvdeDexFailure and TokenExpiryFailure. They
     * must stay unique, because the lookup returns the first match.
     */
    NoConnectivity(1),
    LegacyAppVersion(2);

    companion object {
        /**
         * Null when no failure has this key code.
         */
        fun enumMappedFromKeyCode(keyCode: Int): MessagingFailure? =
            values().firstOrNull { it.keyCode == keyCode }
    }
}

/**
 * A failure of the EvdeDex chat SDK; keyCode picks the error screen through [MessagingFailure].
 */
class EvdeDexFailure(val keyCode: Int) : Exception("EvdeDex failure, key code $keyCode")

/**
 * The messaging details could not be loaded; shown as having no connectivity.
 */
class CouldNotLoadMessagingInfo : Exception("Could not load the messaging info")

/**
 * Reconnecting after the chat token expired failed; keyCode picks the error screen through
 * [MessagingFailure].
 */
class TokenExpiryFailure(val keyCode: Int) : Exception("Token expiry failure, key code $keyCode")

/**
 * A value the messaging details should carry was missing or empty.
 */
class CouldNotExtractParameter(parameter: String) : Exception("Could not extract $parameter")
