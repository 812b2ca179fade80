/*
 * Turns an authentication failure into an app exception by exact match on its description.
 */
package au.com.mitenor.aglenergydev.view.splash.model

import com.auth0.android.authentication.AuthenticationException

object AuthenticationExceptionMapper {

    private const val AUTH0_ERROR_USER_BLOCKED = "user is blocked"

    fun map(exception: AuthenticationException?): Throwable {
        // A null exception reaches the else branch, giving an exception with null message and
        // cause.
        return if (exception?.description == AUTH0_ERROR_USER_BLOCKED) {
            BlockedUserException(exception.description, exception)
        } else {
            UnknownAuthenticationException(exception?.description, exception)
        }
    }

}
