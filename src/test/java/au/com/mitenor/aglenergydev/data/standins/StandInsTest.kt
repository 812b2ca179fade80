package au.com.mitenor.aglenergydev.data.standins

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import com.auth0.android.result.Credentials
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import retrofit2.HttpException
import standins.StandIns

/** The app's repositories against the backend and sign-in stand-ins, over HTTPS on this machine. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the app's clients and the stand-ins alike
class StandInsTest {

    /**
     * JUnit creates one instance per test method, so each test gets its own session and injector.
     */
    private val session = StandInSession()

    @Test
    fun `an expired token is refreshed through the sign-in stand-in after the backend's 401`() {
        // Only this sign-in gets the short lifetime. It is set back to 3600 before the 2.1 second
        // sleep, so the refreshed token stays valid while the first one has expired.
        running.signIn.accessTokenLifetime = 1
        val stale = session.signIn()
        running.signIn.accessTokenLifetime = 3600
        Thread.sleep(2_100)
        // The device still believes the token is good for an hour, so only the backend's 401 reveals it.
        runBlocking {
            session.injector.provideCredentialsRepository().set(
                Credentials(stale.idToken, stale.accessToken, stale.type, stale.refreshToken, Date(System.currentTimeMillis() + 3_600_000), stale.scope)
            ).first()
        }
        // The counter is read just before the call, so the assertion counts only refreshes this
        // call triggers, and it expects exactly one.
        val refreshes = running.signIn.refreshes.get()
        session.injector.provideOverviewRepository().getOverview().value()
        assertEquals(refreshes + 1, running.signIn.refreshes.get())
    }

    @Test
    fun `an unknown contract is an error`() {
        session.signIn()
        val error = session.injector.provideUsageRepository()
            .getEnergyUsage(EnergyContract("9999999999", "Nowhere", ResourceType.Gas, EnergyContract.MeterType.BASIC)).error()
        // && binds tighter than ||, so the test passes whether the 404 HttpException arrives bare
        // or as the error's cause. On failure the message shows the error.
        assertTrue(error.toString(), error is HttpException && error.code() == 404 || error.cause.let { it is HttpException && it.code() == 404 })
    }

    companion object {
        /**
         * Set in start before any test runs; reading it before start throws
         * UninitializedPropertyAccessException.
         */
        lateinit var running: StandIns.Running

        @BeforeClass @JvmStatic
        fun start() { running = StandIns.start() }

        @AfterClass @JvmStatic
        fun stop() = running.stop()
    }
}
