/*
 * Holds the client id and issuer used to build the Auth0 account.
 */
package au.com.mitenor.aglenergydev.data.auth

data class CredentialsClient(
    val id: String,
    val issuer: String
)
