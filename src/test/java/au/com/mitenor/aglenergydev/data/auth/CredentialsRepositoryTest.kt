/*
 * Checks how `CredentialsRepository` chooses between its in-memory copy and the credentials
 * manager, without a device. Preferences come from a proxy that returns null for every call, and
 * the context wraps nothing. `set` stores credentials, and `get` returns that very object only
 * while its expiry lies in the future. Otherwise the repository falls through to the manager, and
 * the failure messages that path produces are what the tests assert.
 */
package au.com.mitenor.aglenergydev.data.auth

import android.content.ContextWrapper
import android.content.SharedPreferences
import com.auth0.android.result.Credentials
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * No Auth0 credentials manager can be built on the JVM, so whatever is not served from the
 * repository's cache fails the way it does on a device without stored credentials.
 */
class CredentialsRepositoryTest {

    /**
     * Every `SharedPreferences` method of this proxy returns null, so nothing the repository reads
     * from it ever holds stored data.
     */
    private val preferences = Proxy.newProxyInstance(
        SharedPreferences::class.java.classLoader, arrayOf(SharedPreferences::class.java)
    ) { _, _, _ -> null } as SharedPreferences

    private val repository = CredentialsRepository(ContextWrapper(null), preferences)

    private fun credentials(expiresAt: Date?) =
        Credentials("id-token", "access", "Bearer", "refresh", expiresAt, "openid")

    /**
     * Runs a suspending block and returns the message of whatever it threw, or null if it
     * completed.
     */
    private fun failureOf(block: suspend () -> Unit): String? =
        runBlocking { runCatching { block() }.exceptionOrNull()?.message }

    @Test
    fun `credentials that have not expired are served from the cache, expired or undated ones are not`() {
        val live = credentials(Date(System.currentTimeMillis() + 60_000))
        runBlocking { repository.set(live).single() }
        // `assertSame` shows the credentials come back as the identical object that was set, so
        // they were served from the cache.
        assertSame(live, runBlocking { repository.get().single() })

        // One set of credentials expired a second ago and one has no expiry date. Both must miss
        // the cache and hit the failing manager.
        listOf(credentials(Date(System.currentTimeMillis() - 1_000)), credentials(null)).forEach {
            runBlocking { repository.set(it).single() }
            assertEquals("Could not initialise credentials manager", failureOf { repository.get().single() })
        }
    }

    @Test
    fun `refresh fails when there are no valid stored credentials to renew`() {
        // Only expired credentials are stored, so `refresh` has nothing valid to renew.
        runBlocking { repository.set(credentials(Date(System.currentTimeMillis() - 1_000))).single() }

        assertEquals("Credentials are invalid, and can't be refreshed.", failureOf { repository.refresh().single() })
    }
}
