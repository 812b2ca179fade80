package au.com.mitenor.aglenergydev.data.auth

import com.auth0.android.result.Credentials

private fun Credentials.hasNotExpired() : Boolean {
    // Credentials without an expiry count as expired.
    return expiresAt?.let { it.time > System.currentTimeMillis() } ?: false
}
