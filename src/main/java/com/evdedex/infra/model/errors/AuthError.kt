/*
 * Carries a failed authentication's reason, exception and HTTP status code, each of which may be
 * null, and toString prints each on its own line.
 */
package com.evdedex.infra.model.errors

import com.evdedex.infra.model.types.AuthFailureReason

class AuthError (
    val failureReason: AuthFailureReason?,
    val exception: Exception?,
    val statusCode: Int?)  {
    override fun toString(): String {
        return StringBuilder("\nfailureReason: ").append(failureReason)
            .append(", \nexception: ").append(exception)
            .append(", \nstatusCode: ").append(statusCode).toString()
    }
}
