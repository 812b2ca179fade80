/*
 * Builds the same Environment from compile-time constants for name, base URL and affiliate on
 * every call to get, creating a new object each time.
 */
package au.com.mitenor.aglenergydev.data

import android.content.Context

import au.com.mitenor.aglenergydev.data.common.Environment

class EnvironmentRepository(context: Context) {
    fun get(): Environment =
            Environment(name = NAME, baseUrl = BASE_URL, affiliate = AFFILIATE)

    companion object {
        private const val NAME = "production"
        private const val BASE_URL = "https://api.platform.example/mobile/bff/api/"
        private const val AFFILIATE = "YOUR_AFFILIATE_ID"
    }
}
