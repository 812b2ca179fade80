package au.com.mitenor.aglenergydev.view.splash.model

/**
 * Used to represent an Untranslated AuthenticationException scenario
 *
 */
class UnknownAuthenticationException(
    message: String? = null,
    cause: Throwable? = null
) : Throwable(message, cause)
