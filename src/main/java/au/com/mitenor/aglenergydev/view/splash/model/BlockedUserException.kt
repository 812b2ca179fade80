package au.com.mitenor.aglenergydev.view.splash.model

/**
 * Used to represent an authentication failure where the user is blocked.
 *
 */
class BlockedUserException(
    message: String? = null,
    cause: Throwable? = null
) : Throwable(message, cause)
