/*
 * Immutable pair of client ID and domain strings, compared by value.
 */
package au.com.mitenor.aglenergydev.view.splash.model

data class AuthInfo(
    val clientId: String,
    val domain: String
)
